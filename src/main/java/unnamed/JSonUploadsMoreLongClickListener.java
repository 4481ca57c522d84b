/*
 * Makes a long press run the inherited onClick, which raises the JSON uploads count by one, just
 * as a click does.
 */
package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class JSonUploadsMoreLongClickListener extends JSonUploadsMoreClickListener implements View.OnLongClickListener {
    public JSonUploadsMoreLongClickListener(JSonUploadsRecyclerViewActivity activity){
        super(activity);
    }

    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        // True consumes the press.
        return true;
    }
}
