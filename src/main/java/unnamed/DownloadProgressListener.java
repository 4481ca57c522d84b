/*
 * Drives the uploads screen's progress bar while a file download runs, called repeatedly by the
 * download task; DownloadSuccessListener and DownloadFailureListener hide the bar when it ends.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.OnProgressListener;
import com.minotor.trekkinglogs.JSonUploadsRecyclerViewActivity;

public class DownloadProgressListener implements OnProgressListener<FileDownloadTask.TaskSnapshot> {

    public final JSonUploadsRecyclerViewActivity activity;
    public DownloadProgressListener(JSonUploadsRecyclerViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgress(@NonNull FileDownloadTask.TaskSnapshot taskSnapshot) {
        // The bar keeps its default maximum of 100, so the progress is given as a percentage.
        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
        // The cast truncates: 512 of 2048 bytes gives 25.0 and shows 25, while 999 of 1000 gives
        // 99.9 and shows 99.
        JSonUploadsRecyclerViewActivity.getProgressBar(activity).setProgress((int) progress);
    }
}
