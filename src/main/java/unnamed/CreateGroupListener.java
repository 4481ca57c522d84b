package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;
import com.minotor.trekkinglogs.R;

/**
 * Saves the typed group name as a new group, created by the activity's user, now.
 */
public class CreateGroupListener implements DialogInterface.OnClickListener {

    public final GroupsRecyclerViewActivity activity;
    public final EditText input;

    public CreateGroupListener(GroupsRecyclerViewActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String groupName = input.getText().toString();
        if (TextUtils.isEmpty(groupName)) {
            Snackbar.make(activity.findViewById(android.R.id.content),
                    activity.getString(R.string.input_group_name), Snackbar.LENGTH_LONG).show();
            return;
        }
        // A name already among the loaded groups, in any case, is not saved again.
        if (!activity.containsGroupName(groupName)) {
            activity.saveGroup(groupName, activity.createdBy, System.currentTimeMillis());
        }
    }
}
