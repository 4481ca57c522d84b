/*
 * On success, extracts a list, a type and an info object from the bundle through the owner's
 * static helpers and hands a new SignalsListener, built from them and the tagged flag, to
 * zzcqt.a(owner).zza.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.ads.zzbbd;
import com.google.android.gms.internal.ads.zzcqt;
import com.google.android.gms.internal.ads.zzdvi;
import com.google.android.gms.internal.ads.zztw;

import java.util.ArrayList;

public final class SignalsCallback implements zzdvi {
    public final boolean isTagged;
    public final zzcqt owner;

    public SignalsCallback(zzcqt owner, boolean isTagged) {
        this.owner = owner;
        this.isTagged = isTagged;
    }

    @Override
    public final void onSuccess(Object obj) {
        // The success value is cast to Bundle; any other type throws ClassCastException.
        Bundle bundle = (Bundle) obj;
        ArrayList signalList = zzcqt.a(this.owner, bundle);
        zztw.zzo.zzb signalType = zzcqt.b(this.owner, bundle);
        zztw.zzm signalInfo = zzcqt.c(this.owner, bundle);
        zzcqt.a(this.owner).zza(new SignalsListener(this, this.isTagged, signalList, signalInfo, signalType));
    }

    @Override
    public final void zzb(Throwable th) {
        // Only the fixed message is logged; the throwable itself is neither logged nor rethrown.
        zzbbd.zzfc("Failed to get signals bundle");
    }
}
