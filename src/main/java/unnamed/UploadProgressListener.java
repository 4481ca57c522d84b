/*
 * Turns each Firebase Storage progress snapshot into a whole percentage and shows it both on the
 * upload screen's progress bar and in its text label.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;
import com.minotor.trekkinglogs.UploadFileActivity;

public class UploadProgressListener implements OnProgressListener<UploadTask.TaskSnapshot> {

    public final UploadFileActivity activity;
    public UploadProgressListener(UploadFileActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProgress(@NonNull UploadTask.TaskSnapshot taskSnapshot) {
        // The bar's maximum is 100, so the progress is given as a percentage.
        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
        // The cast truncates, so 2,999 of 3,000 bytes (99.97) shows as 99, and 100 appears only
        // once every byte is sent.
        UploadFileActivity.getProgressBar(activity).setProgress((int) progress);
        UploadFileActivity.getProgressMsg(activity).setText((int) progress + "%");
    }
}
