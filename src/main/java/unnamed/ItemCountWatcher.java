/*
 * Reloads the recent-groups list of a GroupsRecyclerViewActivity whenever the text in its counts
 * field changes. It reads the number from the activity's EditText, not from the Editable passed
 * in, and only the after-change hook does any work.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

public class ItemCountWatcher implements TextWatcher {

    public ItemCountWatcher(GroupsRecyclerViewActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a positive whole number is loaded; empty, blank, zero or other text is skipped.
        if(GroupsRecyclerViewActivity.getCountsEditText (activity).getText().toString().trim().matches("0*[1-9][0-9]*")) {
            // Leading zeros pass the pattern and are dropped here, so " 007 " loads 7 groups.
            int count = Integer.parseInt (GroupsRecyclerViewActivity.getCountsEditText (activity).getText ().toString ().trim ());
            GroupsRecyclerViewActivity.loadRecentGroupsFor(activity, count);
        }
    }
    
    public final GroupsRecyclerViewActivity activity;
}
