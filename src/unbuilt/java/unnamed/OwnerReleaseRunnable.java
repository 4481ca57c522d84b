/*
 * Runnable that calls zzyy on what zzbcc.a returns for the owner, and skips the call when that is
 * null.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbcc;

public final class OwnerReleaseRunnable implements Runnable {
    public final zzbcc owner;

    public OwnerReleaseRunnable(zzbcc owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (zzbcc.a(this.owner) != null) {
            zzbcc.a(this.owner).zzyy();
        }
    }
}
