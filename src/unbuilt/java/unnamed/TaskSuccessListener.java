/*
 * Success listener that completes a TaskCompletionSource with whatever result it receives, and can
 * be created through the static of factory.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * TaskSuccessListener class sets the result in the task completion source.
 */
public final class TaskSuccessListener implements OnSuccessListener {
    public final TaskCompletionSource source;

    public TaskSuccessListener(TaskCompletionSource source) {
        this.source = source;
    }

    public static OnSuccessListener of(TaskCompletionSource source) {
        return new TaskSuccessListener(source);
    }

    @Override
    public void onSuccess(Object object) {
        // setResult throws IllegalStateException when the source is already complete, unlike
        // trySetResult, so each source can take only one success.
        source.setResult(object);
    }
}
