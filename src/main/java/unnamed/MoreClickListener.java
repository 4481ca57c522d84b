package unnamed;

import android.view.View;
import android.widget.EditText;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * Raises the count by one; the count field's watcher then reloads the list.
 */
public class MoreClickListener implements View.OnClickListener {

    public final GroupsRecyclerViewActivity activity;
    public MoreClickListener(GroupsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText countEdit = GroupsRecyclerViewActivity.getCountsEditText(activity);
        // Only a whole number is used; blank or other text is skipped, as the count watcher does.
        if (countEdit.getText().toString().trim().matches("[0-9]+")) {
            int count = Integer.parseInt(countEdit.getText().toString().trim());
            countEdit.setText(String.valueOf(count + 1));
        }
    }
}
