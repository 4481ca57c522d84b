/*
 * Passes the stored string, minus its first character, to zzcv on the object reached through
 * zzp.zzkt().zzwd().
 */
package unnamed;

import com.google.android.gms.ads.internal.zzp;

public final class SubstringCookieClearer implements Runnable {
    public final String value;

    public SubstringCookieClearer(String arg) {
        this.value = arg;
    }

    @Override
    public final void run() {
        // The value must be non-null and at least one character long, or substring(1) throws.
        zzp.zzkt().zzwd().zzcv(this.value.substring(1));
    }

}
