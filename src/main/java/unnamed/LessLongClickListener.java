/*
 * Makes a long press run the inherited onClick, lowering the groups count by one but never below
 * 1.
 */
package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class LessLongClickListener extends LessClickListener implements View.OnLongClickListener {
    public LessLongClickListener(GroupsRecyclerViewActivity activity){
        super(activity);
    }

    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        // True consumes the press.
        return true;
    }
}
