/*
 * Connects a Firebase StorageTask to a ListenerDispatcher on-success slot. dispatch casts the
 * listener to OnSuccessListener and the result to StorageTask.ProvideError, then passes both to
 * the static StorageTask.a for the stored task. Arguments of other types throw ClassCastException.
 * create is a factory that returns a new adapter.
 */
package unnamed;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageTask;

public final class StorageTaskSuccessAdapter implements ListenerDispatcher.ProvideOnSuccess {
    public StorageTaskSuccessAdapter(StorageTask storageTask) {
        this.task = storageTask;
    }

    public static ListenerDispatcher.ProvideOnSuccess create(StorageTask storageTask) {
        return new StorageTaskSuccessAdapter(storageTask);
    }

    @Override
    public void dispatch(Object listener, Object result) {
        StorageTask.a(this.task, (OnSuccessListener) listener, (StorageTask.ProvideError) result);
    }

    public final StorageTask task;
}
