/*
 * Asks the owner's service object for the app instance id, handing it the result receiver; b()
 * instead gives the receiver null directly.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzag;
import com.google.android.gms.internal.measurement.zzt;

public final class AppInstanceIdCallback extends zzag.b {
    public final zzt resultReceiver;
    public final zzag owner;

    public AppInstanceIdCallback(zzag owner, zzt resultReceiver) {
        // owner.super() binds this inner-class instance to its enclosing owner, which Java
        // requires before the fields are set.
        owner.super();
        this.owner = owner;
        this.resultReceiver = resultReceiver;
    }

    @Override
    public final void a() throws RemoteException {
        zzag.c(this.owner).getAppInstanceId(this.resultReceiver);
    }

    @Override
    public final void b() {
        this.resultReceiver.zza(null);
    }
}
