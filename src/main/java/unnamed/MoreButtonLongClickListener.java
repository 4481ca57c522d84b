/*
 * Makes a long press run the inherited onClick, raising the PDF uploads count by one, just as a
 * click does.
 */
package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.PdfUploadsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class MoreButtonLongClickListener extends MoreButtonClickListener implements View.OnLongClickListener {
    public MoreButtonLongClickListener(PdfUploadsRecyclerViewActivity activity){
        super(activity);
    }

    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        // True consumes the press.
        return true;
    }
}
