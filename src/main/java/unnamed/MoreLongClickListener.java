package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class MoreLongClickListener implements View.OnLongClickListener {

    public final GroupsRecyclerViewActivity activity;
    public MoreLongClickListener(GroupsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        new MoreClickListener(activity).onClick(v);
        return true;
    }
}
