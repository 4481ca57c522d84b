/*
 * Takes the result of a Firebase Realtime Database query for the JSON uploads screen and rebuilds
 * the activity's uploads list from it, one entry per child mapped to UploadInfo in snapshot order,
 * before asking the adapter to redraw. A failed or cancelled query shows the database error
 * message in a long snackbar and leaves the list as it was.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;
import com.minotor.trekkinglogs.UploadInfo;

/**
 * Refills the JSON uploads from a name or newest-first query.
 */
public class NameQueryListener implements ValueEventListener {

    public final JSonUploadsRecyclerViewActivity activity;
    public NameQueryListener(JSonUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // The adapter holds this same list, so it is refilled in place.
        activity.uploads.clear();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            activity.uploads.add(child.getValue(UploadInfo.class));
        }
        // Every row is redrawn.
        JSonUploadsRecyclerViewActivity.getUploadsAdapter(activity).notifyDataSetChanged();
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        Snackbar.make(activity.findViewById(android.R.id.content),
                databaseError.getMessage(), Snackbar.LENGTH_LONG).show();
    }
}
