/*
 * Holds a geofencing request and a pending intent, and when executed passes both to the client
 * together with itself as the third argument. The cast in doExecute requires the client to be a
 * zzaz; any other client type throws ClassCastException.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzaf;
import com.google.android.gms.internal.location.zzaz;
import com.google.android.gms.location.GeofencingRequest;

public final class GeofenceRequestOp extends LocationApiCall {
    public final PendingIntent pendingIntent;
    public final GeofencingRequest request;

    public GeofenceRequestOp(zzaf api, GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        super(client);
        this.request = request;
        this.pendingIntent = pendingIntent;
    }

    @Override
    public final void doExecute(Api.AnyClient client) throws RemoteException {
        ((zzaz) client).zza(this.request, this.pendingIntent, this);
    }
}
