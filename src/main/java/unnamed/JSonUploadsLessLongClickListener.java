/*
 * Makes a long press run the inherited onClick, so it acts exactly like a plain click.
 */
package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class JSonUploadsLessLongClickListener extends JSonUploadsLessClickListener implements View.OnLongClickListener {
    public JSonUploadsLessLongClickListener(JSonUploadsRecyclerViewActivity activity){
        super(activity);
    }

    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        // True consumes the press, so no click follows.
        return true;
    }
}
