/*
 * Turns a String into a zzdvt by wrapping it in a StringSupplier and handing that to zzdvl.zzaf.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzduv;
import com.google.android.gms.internal.ads.zzdvl;
import com.google.android.gms.internal.ads.zzdvt;

public final class StringToFutureFunction implements zzduv {
    public static final zzduv instance = new StringToFutureFunction();

    @Override
    public final zzdvt zzf(Object value) {
        // A non-String argument throws ClassCastException here.
        return zzdvl.zzaf(new StringSupplier((String) value));
    }
}
