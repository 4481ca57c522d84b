package unnamed;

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

        // Name, session URI and creation time all come from the finished upload's snapshot.
        String fileName =  taskSnapshot.getMetadata().getName();
        String uploadUri =  taskSnapshot.getUploadSessionUri().toString();
        // Holds milliseconds since the epoch, not seconds.
        long unixTime = taskSnapshot.getMetadata().getCreationTimeMillis();

        FirebaseUser user = activity.currentUser;
        // A signed-out user is recorded with an empty uploader name.
        String uploadedBy = (user != null) ?
                user.getDisplayName() : "";

        Log.e("UploadFileActivity", "Uri: " + uploadUri);
        Log.e("UploadFileActivity", "Name: " + fileName);
        Log.e("UploadFileActivity", "UploadedBy: " + uploadedBy);

        // The record is saved before the snackbar confirms the upload to the user.
        UploadFileActivity.saveUploadInfo(this.activity,fileName, uploadUri, uploadedBy, unixTime);
        Snackbar.make(activity.findViewById(android.R.id.content),
                activity.getString(R.string.file_uploaded), Snackbar.LENGTH_LONG).show();
    }
}
