/*
 * Supplies a settings object three ways: a default zzzm after calling zzvr.b with the context and
 * the name mobile_ads_settings, a local one from zzvr.c(settings).zzi(context), or a remote one
 * from the given binder with the wrapped context and a fixed int.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzvr;
import com.google.android.gms.internal.ads.zzxh;
import com.google.android.gms.internal.ads.zzzm;

public final class SettingsLoader extends SettingsSupplier {
    public final Context context;
    public final zzvr settings;

    public SettingsLoader(zzvr inSettings, Context context) {
        this.settings = inSettings;
        this.context = context;
    }

    @Override
    public final Object createDefault() {
        zzvr.b(this.context, "mobile_ads_settings");
        return new zzzm();
    }

    @Override
    public final Object createLocal() {
        return zzvr.c(this.settings).zzi(this.context);
    }

    @Override
    public final Object createRemote(zzxh remote) throws RemoteException {
        return remote.zza(ObjectWrapper.wrap(this.context), 202006000);
    }
}
