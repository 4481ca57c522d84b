/*
 * Wraps a zzdvi callback so that zzbpo.a runs on the parent before a result or an error is handed
 * on to the wrapped callback.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbpd;
import com.google.android.gms.internal.ads.zzbpo;
import com.google.android.gms.internal.ads.zzdvi;

public final class CallbackWrapper implements zzdvi {
    public final zzdvi delegate;
    public final zzbpo parent;

    public CallbackWrapper(zzbpo tracker, zzdvi callback) {
        this.parent = tracker;
        this.delegate = callback;
    }

    @Override
    public final void onSuccess(Object value) {
        // A value that is not a zzbpd throws ClassCastException here, before zzbpo.a runs or the
        // delegate is called.
        zzbpd result = (zzbpd) value;
        zzbpo.a(parent);
        delegate.onSuccess(result);
    }

    @Override
    public final void zzb(Throwable t) {
        zzbpo.a(parent);
        delegate.zzb(t);
    }
}
