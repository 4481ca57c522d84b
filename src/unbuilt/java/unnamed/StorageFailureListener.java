/*
 * Turns a failure into a StorageException on the given TaskCompletionSource, so whoever waits on
 * that task gets the error instead of a result.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageReference;

public class StorageFailureListener implements OnFailureListener {

    public final TaskCompletionSource taskCompletion;
    public final StorageReference storageRef;

    public StorageFailureListener(StorageReference storageRef, TaskCompletionSource taskSource) {
        this.storageRef = storageRef;
        this.taskCompletion = taskSource;
    }

    @Override
    public void onFailure(@NonNull Exception cause) {
        // The cause is wrapped with an HTTP code of 0; setException throws IllegalStateException
        // if the task has already completed.
        taskCompletion.setException(StorageException.fromExceptionAndHttpCode(cause, 0));
    }
}
