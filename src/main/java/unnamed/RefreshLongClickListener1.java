/*
 * Gives the groups screen's first refresh button a long-press handler that runs the same
 * count-field reload as a click.
 */
package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class RefreshLongClickListener1 extends RefreshClickListener1 implements View.OnLongClickListener {
    public RefreshLongClickListener1(GroupsRecyclerViewActivity activity){
        super(activity);
    }

    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        // True marks the long press as consumed, so no extra click follows.
        return true;
    }
}
