/*
 * Click handler for adding a group on the groups screen; all dialog setup stays in the activity,
 * so this listener holds no state beyond the activity reference.
 */
package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * Opens the dialog that creates a new group.
 */
public class GroupsNewGroupListener implements View.OnClickListener {

    public final GroupsRecyclerViewActivity activity;
    public GroupsNewGroupListener(GroupsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCreateGroupDialog();
    }
}
