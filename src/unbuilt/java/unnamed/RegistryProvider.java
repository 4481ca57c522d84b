/*
 * Implements zzlw by passing both calls straight to static zzly methods with the same arguments;
 * it holds no state.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzlr;
import com.google.android.gms.internal.ads.zzlw;
import com.google.android.gms.internal.ads.zzly;
import com.google.android.gms.internal.ads.zzlz;

public final class RegistryProvider implements zzlw {
    public RegistryProvider() {
    }

    @Override
    public final zzlr zzc(String str, boolean z) throws zzlz {
        return zzly.zzc(str, z);
    }

    @Override
    public final zzlr zzhh() {
        return zzly.zzhh();
    }
}
