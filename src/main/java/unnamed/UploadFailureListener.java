/*
 * Ends a failed file upload on the upload screen by removing the bar and percentage label and
 * putting the exception's text in a long snackbar over the content view.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.UploadFileActivity;

/**
 * The failure callback for the upload task; it holds the upload screen to reach its progress
 * views.
 */
public class UploadFailureListener implements OnFailureListener {

    public final UploadFileActivity activity;
    public UploadFailureListener(UploadFileActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Exception e) {

        // hide the upload progress
        UploadFileActivity.getProgressBar(activity).setVisibility(View.GONE);
        // The percentage label goes as well, so no stale figure stays on screen after the failure.
        UploadFileActivity.getProgressMsg(activity).setVisibility(View.GONE);

        // Nothing is recorded in the database for a failed upload.
        Snackbar.make(activity.findViewById(android.R.id.content),
                e.toString(), Snackbar.LENGTH_LONG).show();
    }
}
