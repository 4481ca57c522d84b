/*
 * Runs the holder's callback when executed, reading the callback field at run time rather than at
 * construction.
 */
package unnamed;

public class NotifyRunnable implements Runnable {
    public final CallbackHolder holder;

    public NotifyRunnable(
            final CallbackHolder holder_) {
        holder = holder_;
    }

    @Override
    public void run() {
        holder.callback.invoke();
    }
}
