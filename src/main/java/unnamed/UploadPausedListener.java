/*
 * Pause callback for a Firebase Storage upload task; it keeps the upload screen but does nothing
 * with the snapshot.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.UploadTask;
import com.minotor.trekkinglogs.UploadFileActivity;

/**
 * Nothing pauses an upload, so this never fires.
 */
public class UploadPausedListener implements OnPausedListener<UploadTask.TaskSnapshot> {

    public final UploadFileActivity activity;
    public UploadPausedListener(UploadFileActivity activity){
        this.activity = activity;
    }

    /**
     * The empty body leaves the progress bar and its label exactly as they were.
     */
    @Override
    public void onPaused(@NonNull UploadTask.TaskSnapshot taskSnapshot) {
    }
}
