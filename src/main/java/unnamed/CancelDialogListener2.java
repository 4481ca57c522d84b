package unnamed;

import android.content.DialogInterface;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * Cancel does nothing more; the dialog closes itself.
 */
public class CancelDialogListener2 implements DialogInterface.OnClickListener {

    public final GroupsRecyclerViewActivity activity;
    public CancelDialogListener2(GroupsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
