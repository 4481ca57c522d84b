/*
 * Makes a long press run the inherited onClick, which reloads the list through the count watcher's
 * afterTextChanged.
 */
package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class JSonUploadsRefreshLongClickListener1 extends JSonUploadsRefreshClickListener1 implements View.OnLongClickListener {
    public JSonUploadsRefreshLongClickListener1(JSonUploadsRecyclerViewActivity activity){
        super(activity);
    }

    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        // True consumes the press.
        return true;
    }
}
