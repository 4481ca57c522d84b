/*
 * Ends a failed file download on the uploads screen: it hides the progress bar that
 * DownloadProgressListener fills and reports the exception in a long snackbar.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.snackbar.Snackbar;
import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

public class DownloadFailureListener implements OnFailureListener {

    public final JSonUploadsRecyclerViewActivity activity;
    public DownloadFailureListener(JSonUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // hide the download progress
        JSonUploadsRecyclerViewActivity.getProgressBar(activity).setVisibility(View.GONE);
        // The text is e.toString(), which gives the exception class name followed by its message,
        // so the user sees the raw error.
        Snackbar.make(activity.findViewById(android.R.id.content),
                e.toString(), Snackbar.LENGTH_LONG).show();
    }
}
