package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * A long press does what a click does.
 */
public class LessLongClickListener implements View.OnLongClickListener {

    public final GroupsRecyclerViewActivity activity;
    public LessLongClickListener(GroupsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        new LessClickListener(activity).onClick(v);
        return true;
    }
}
