package unnamed;

import android.view.View;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * Runs the latest-n query again with the count field's number.
 */
public class RefreshClickListener1 extends ItemCountWatcher implements View.OnClickListener {
    public RefreshClickListener1(GroupsRecyclerViewActivity activity){
        super(activity);
    }

    @Override
    public void onClick(View v) {
        // The count field's watcher does the same reload.
        afterTextChanged(null);
    }
}
