/*
 * Ends a successful file download on the uploads screen: the progress bar is hidden and a long
 * snackbar confirms the file arrived, the same steps as DownloadFailureListener with a different
 * message.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.storage.FileDownloadTask;
import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;
import com.minotor.trekkinglogs.R;

public class DownloadSuccessListener implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {

    public final JSonUploadsRecyclerViewActivity activity;
    public DownloadSuccessListener(JSonUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
        // hide the download progress
        JSonUploadsRecyclerViewActivity.getProgressBar(activity).setVisibility(View.GONE);
        // The snackbar is anchored to android.R.id.content, the activity's root content view, so
        // it needs no particular view from the uploads layout.
        Snackbar.make(activity.findViewById(android.R.id.content),
                activity.getString(R.string.file_downloaded), Snackbar.LENGTH_LONG).show();
    }
}
