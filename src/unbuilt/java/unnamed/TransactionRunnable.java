/*
 * Holds a reference, a handler and a local-events flag from construction, and on run starts one
 * transaction on the reference's repo with them, at the reference's own path.
 */
package unnamed;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Transaction;

/**
 * Defers starting a transaction so it runs where this task is posted.
 */
public class TransactionRunnable implements Runnable {
    public TransactionRunnable(DatabaseReference databaseReference, Transaction.Handler handler, boolean fireLocalEvents) {
        this.reference = databaseReference;
        this.handler = handler;
        this.fireLocalEvents = fireLocalEvents;
    }

    @Override
    public void run() {
        // The path is taken from the reference when run executes; it is not stored as a field.
        this.reference.repo.startTransaction(this.reference.getPath(), this.handler, this.fireLocalEvents);
    }

    public final DatabaseReference reference;

    public final Transaction.Handler handler;

    public final boolean fireLocalEvents;
}
