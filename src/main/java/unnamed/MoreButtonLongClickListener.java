package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.PdfUploadsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class MoreButtonLongClickListener implements View.OnLongClickListener {

    public final PdfUploadsRecyclerViewActivity activity;
    public MoreButtonLongClickListener(PdfUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        new MoreButtonClickListener(activity).onClick(v);
        return true;
    }
}
