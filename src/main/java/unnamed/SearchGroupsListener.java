package unnamed;

import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * Shows the groups whose names start with the key.
 */
public class SearchGroupsListener extends RecentGroupsListener {
    public SearchGroupsListener(GroupsRecyclerViewActivity activity){
        super(activity);
    }
}
