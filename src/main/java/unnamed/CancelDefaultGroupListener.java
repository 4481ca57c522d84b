/*
 * Click handler with an empty body for a default-group dialog's cancel choice; it touches neither
 * dialog input nor the activity's groups, so backing out changes nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * Cancel does nothing more; the dialog closes itself.
 */
public class CancelDefaultGroupListener implements DialogInterface.OnClickListener {

    public final GroupsRecyclerViewActivity activity;
    public CancelDefaultGroupListener(GroupsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
