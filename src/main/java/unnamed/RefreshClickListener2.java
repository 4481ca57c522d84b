package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * Runs the name search with the key field's text.
 */
public class RefreshClickListener2 implements View.OnClickListener {

    public final GroupsRecyclerViewActivity activity;
    public RefreshClickListener2(GroupsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Empty text matches every name.
        String key = activity.keyEditText.getText().toString();
        activity.searchGroups(key);
    }
}
