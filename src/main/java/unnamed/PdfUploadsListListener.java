/*
 * Takes the result of a Firebase Realtime Database query for the PDF uploads screen and rebuilds
 * the activity's uploads list, one entry per child mapped to UploadInfo in snapshot order, then
 * asks the adapter to redraw. PdfUploadsSearchListener reuses both callbacks unchanged. A failed
 * query shows the database error message in a long snackbar and leaves the list as it was.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.minotor.trekkinglogs.PdfUploadsRecyclerViewActivity;
import com.minotor.trekkinglogs.UploadInfo;

/**
 * Refills the PDF uploads from a newest-first or name query.
 */
public class PdfUploadsListListener implements ValueEventListener {

    public final PdfUploadsRecyclerViewActivity activity;
    public PdfUploadsListListener(PdfUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // The adapter holds this same list, so it is refilled in place.
        activity.uploads.clear();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            activity.uploads.add(child.getValue(UploadInfo.class));
        }
        PdfUploadsRecyclerViewActivity.getAdapter(activity).notifyDataSetChanged();
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        Snackbar.make(activity.findViewById(android.R.id.content),
                databaseError.getMessage(), Snackbar.LENGTH_LONG).show();
    }
}
