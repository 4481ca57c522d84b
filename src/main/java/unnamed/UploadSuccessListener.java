package unnamed;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.UploadTask;
import com.minotor.trekkinglogs.R;
import com.minotor.trekkinglogs.UploadFileActivity;

public class UploadSuccessListener implements OnSuccessListener<UploadTask.TaskSnapshot> {

    public final UploadFileActivity activity;
    public UploadSuccessListener(UploadFileActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

        // hide the upload progress
        UploadFileActivity.getProgressBar(activity).setVisibility(View.GONE);
        UploadFileActivity.getProgressMsg(activity).setVisibility(View.GONE);

        // Name and creation time come from the finished upload's snapshot.
        String fileName =  taskSnapshot.getMetadata().getName();
        // Holds milliseconds since the epoch, not seconds.
        long unixTime = taskSnapshot.getMetadata().getCreationTimeMillis();

        FirebaseUser user = activity.currentUser;
        // A signed-out user is recorded with an empty uploader name.
        String uploadedBy = (user != null) ?
                user.getDisplayName() : "";

        Log.e("UploadFileActivity", "Name: " + fileName);
        Log.e("UploadFileActivity", "UploadedBy: " + uploadedBy);

        // The stored link is the object's download URL, which the lists open or download from; it
        // is asked of the storage once the upload has finished. The record is saved before the
        // snackbar confirms the upload to the user.
        taskSnapshot.getStorage().getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUri) {
                Log.e("UploadFileActivity", "Uri: " + downloadUri);
                UploadFileActivity.saveUploadInfo(activity, fileName, downloadUri.toString(), uploadedBy, unixTime);
                Snackbar.make(activity.findViewById(android.R.id.content),
                        activity.getString(R.string.file_uploaded), Snackbar.LENGTH_LONG).show();
            }
        }).addOnFailureListener(new UploadFailureListener(activity));
    }
}
