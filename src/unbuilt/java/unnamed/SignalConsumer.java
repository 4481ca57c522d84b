/*
 * Delivers the stored value to each target by casting it to zzbsy and calling zzh; a target of
 * another type throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbsy;
import com.google.android.gms.internal.ads.zzbxg;
import com.google.android.gms.internal.ads.zzuw;

public final class SignalConsumer implements zzbxg {
    public final zzuw value;

    public SignalConsumer(zzuw value) {
        this.value = value;
    }

    @Override
    public final void zzp(Object target) {
        ((zzbsy) target).zzh(this.value);
    }
}
