package unnamed;

import android.content.DialogInterface;

import com.minotor.trekkinglogs.GroupInfo;
import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * Makes the tapped group the default one, used by uploads and the upload lists.
 */
public class SetDefaultGroupListener implements DialogInterface.OnClickListener {

    public final GroupsRecyclerViewActivity activity;
    public final GroupInfo group;

    public SetDefaultGroupListener(GroupsRecyclerViewActivity activity, GroupInfo group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The upload screens read the group when they are created.
        activity.preferences.edit().putString("DEFAULTGROUP", group.groupName).apply();
    }
}
