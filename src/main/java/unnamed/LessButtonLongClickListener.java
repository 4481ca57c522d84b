package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.PdfUploadsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class LessButtonLongClickListener implements View.OnLongClickListener {

    public final PdfUploadsRecyclerViewActivity activity;
    public LessButtonLongClickListener(PdfUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        new LessButtonClickListener(activity).onClick(v);
        return true;
    }
}
