/*
 * Handler callback that acts on the client supervisor's connection map, keyed by connection
 * config. Message 0 removes a record that reports itself unused, unbinding it first if it is still
 * bound. Message 1 handles a record in state 3: it logs a timeout with a stack trace and calls the
 * record's onServiceDisconnected with a fallback component name. Both cases lock the connections
 * map, so they run one at a time with other code that locks the same object. Any other message
 * code returns false, so the Handler's own handleMessage deals with it.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.internal.GmsClientSupervisor;
import com.google.android.gms.common.internal.Preconditions;

public final class ServiceTimeoutCallback implements Handler.Callback {
    public final ClientSupervisor owner;

    public ServiceTimeoutCallback(ClientSupervisor owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Drop an unused connection, unbinding it first if still bound.
                synchronized (ClientSupervisor.getConnections(owner)) {
                    // message.obj must be the config key the record was stored under in the map.
                    GmsClientSupervisor.zza config = (GmsClientSupervisor.zza) message.obj;
                    ServiceConnectionRecord connection =
                            (ServiceConnectionRecord) ClientSupervisor.getConnections(owner).get(config);
                    if (connection != null && connection.isUnused()) {
                        if (connection.isBound()) {
                            connection.unbind("GmsClientSupervisor");
                        }
                        ClientSupervisor.getConnections(owner).remove(config);
                    }
                }
                return true;
            case 1:
                synchronized (ClientSupervisor.getConnections(owner)) {
                    GmsClientSupervisor.zza timedOutConfig = (GmsClientSupervisor.zza) message.obj;
                    ServiceConnectionRecord timedOutConnection =
                            (ServiceConnectionRecord) ClientSupervisor.getConnections(owner).get(timedOutConfig);
                    if (timedOutConnection != null && timedOutConnection.getState() == 3) {
                        String configText = String.valueOf(timedOutConfig);
                        // The builder is sized for the 47-character prefix plus the config text,
                        // and the new Exception only adds a stack trace to the log.
                        Log.e("GmsClientSupervisor", new StringBuilder(configText.length() + 47).append("Timeout waiting for ServiceConnection callback ").append(configText).toString(), new Exception());
                        // The name falls back from the record's own component name to the config's
                        // zzb and then to a new name built from the config's zza with class
                        // "unknown". A null name is never passed on, because a null zza makes
                        // checkNotNull throw.
                        ComponentName componentName = timedOutConnection.getComponentName();
                        if (componentName == null) {
                            componentName = timedOutConfig.zzb();
                        }
                        if (componentName == null) {
                            componentName = new ComponentName(Preconditions.checkNotNull(timedOutConfig.zza()), "unknown");
                        }
                        timedOutConnection.onServiceDisconnected(componentName);
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The tag argument is ignored; this delegates to the one-argument constructor.
     */
    public ServiceTimeoutCallback(ClientSupervisor owner, ClientSupervisorTag tag) {
        this(owner);
    }
}
