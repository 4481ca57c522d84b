/*
 * Wraps a destroy call on the target in a Runnable so it can be posted or executed later; create
 * is a factory.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbfq;

public final class DestroyRunnable implements Runnable {
    public final zzbfq target;

    public DestroyRunnable(zzbfq target) {
        this.target = target;
    }

    public static Runnable create(zzbfq target) {
        return new DestroyRunnable(target);
    }

    @Override
    public final void run() {
        this.target.destroy();
    }
}
