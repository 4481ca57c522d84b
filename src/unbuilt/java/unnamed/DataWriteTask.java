/*
 * Runnable that writes a node at a reference's path through that reference's repo, using the
 * second element of the pair as the completion listener.
 */
package unnamed;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.core.utilities.Pair;
import com.google.firebase.database.snapshot.Node;

/**
 * DataWriteTask, used to execute the work of setting a value of a database reference.
 */
public class DataWriteTask implements Runnable {
    public final DatabaseReference reference;
    public final Node node;
    public final Pair completion;

    public DataWriteTask(
            DatabaseReference reference,
            Node node,
            Pair completion) {
        this.reference = reference;
        this.node = node;
        this.completion = completion;
    }

    @Override
    public void run() {
        // The pair's second element is cast to CompletionListener, so any other type there throws
        // ClassCastException when the task runs.
        reference.repo.setValue(
                reference.getPath(), node, (DatabaseReference.CompletionListener) completion.getSecond());
    }
}
