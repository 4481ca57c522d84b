/*
 * Takes the result of a Firebase Realtime Database query for the groups screen and rebuilds the
 * activity's groups list, one entry per child mapped to GroupInfo in snapshot order, then asks the
 * activity's adapter field to redraw. A failed query shows the database error message in a long
 * snackbar, and the list keeps its earlier entries.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.minotor.trekkinglogs.GroupInfo;
import com.minotor.trekkinglogs.GroupsRecyclerViewActivity;

/**
 * Refills the groups from a newest-first or name query.
 */
public class RecentGroupsListener implements ValueEventListener {

    public final GroupsRecyclerViewActivity activity;
    public RecentGroupsListener(GroupsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // The adapter holds this same list, so it is refilled in place.
        activity.groups.clear();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            activity.groups.add(child.getValue(GroupInfo.class));
        }
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        Snackbar.make(activity.findViewById(android.R.id.content),
                databaseError.getMessage(), Snackbar.LENGTH_LONG).show();
    }
}
