/*
 * Calls onPaused on the listener that zzbcc.a returns for the host, and does nothing when that
 * listener is null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbcc;

public final class PausedNotifier implements Runnable {
    public final zzbcc host;

    public PausedNotifier(zzbcc host) {
        this.host = host;
    }

    @Override
    public final void run() {
        if (zzbcc.a(host) != null) {
            zzbcc.a(host).onPaused();
        }
    }
}
