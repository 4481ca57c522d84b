package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.PdfUploadsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class RefreshButton1LongClickListener implements View.OnLongClickListener {

    public final PdfUploadsRecyclerViewActivity activity;
    public RefreshButton1LongClickListener(PdfUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        new RefreshButton1ClickListener(activity).onClick(v);
        return true;
    }
}
