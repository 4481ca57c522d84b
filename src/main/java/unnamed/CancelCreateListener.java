/*
 * Click handler with an empty body for cancelling group creation: unlike CreateGroupListener it
 * reads no input and saves nothing, so the activity's groups stay unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * Cancel does nothing more; the dialog closes itself.
 */
public class CancelCreateListener implements DialogInterface.OnClickListener {

    public final GroupsRecyclerViewActivity activity;
    public CancelCreateListener(GroupsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
