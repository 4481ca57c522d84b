package unnamed;

import android.view.View;
import android.widget.EditText;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * Runs the latest-n query again with the count field's number.
 */
public class RefreshClickListener1 implements View.OnClickListener {

    public final GroupsRecyclerViewActivity activity;
    public RefreshClickListener1(GroupsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText countEdit = GroupsRecyclerViewActivity.getCountsEditText(activity);
        if (countEdit.getText().toString().length() >= 1) {
            int count = Integer.parseInt(countEdit.getText().toString().trim());
            GroupsRecyclerViewActivity.loadRecentGroupsFor(activity, count);
        }
    }
}
