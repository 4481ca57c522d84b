/*
 * Makes a long press run the inherited onClick, raising the groups count by one.
 */
package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class MoreLongClickListener extends MoreClickListener implements View.OnLongClickListener {
    public MoreLongClickListener(GroupsRecyclerViewActivity activity){
        super(activity);
    }

    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        // True consumes the press, so no click follows.
        return true;
    }
}
