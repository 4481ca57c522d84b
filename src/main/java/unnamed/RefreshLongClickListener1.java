package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class RefreshLongClickListener1 implements View.OnLongClickListener {

    public final GroupsRecyclerViewActivity activity;
    public RefreshLongClickListener1(GroupsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        new RefreshClickListener1(activity).onClick(v);
        return true;
    }
}
