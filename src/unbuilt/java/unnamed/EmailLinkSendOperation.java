/*
 * Requests that a sign-in link be sent to an email address. The constructor rejects an empty email
 * with Preconditions.checkNotEmpty and packs the email, action code settings and android argument
 * into a zzde request. getApiCall builds a task call whose body installs a zzfm result callback
 * tied to this operation and the task completion source. It then sends either the request's two
 * parts (legacy mode) or the whole request through the client's zza(). onResponse delivers null
 * because the operation yields Void.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth.zzde;
import com.google.android.gms.internal.firebase_auth.zze;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.api.internal.zzeh;
import com.google.firebase.auth.api.internal.zzfm;
import com.google.firebase.auth.internal.zzb;

/**
 * Operation that sends a sign-in link to an email address.
 */
@VisibleForTesting
public final class EmailLinkSendOperation extends AuthApiOperation<Void, zzb> {
    @NonNull
    public final zzde request;
    public final String tenantId;

    public EmailLinkSendOperation(
            String email, ActionCodeSettings actionCodeSettings, @Nullable String android, String tenantId) {
        super(4);
        Preconditions.checkNotEmpty(email, "email cannot be null or empty");
        this.request = new zzde(email, actionCodeSettings, android);
        this.tenantId = tenantId;
    }

    @Override
    public final void onResponse() {
        deliverResult(null);
    }

    /**
     * Returns the tenant ID.
     */
    @Override
    public final String getTenantId() {
        return tenantId;
    }

    @Override
    public final TaskApiCall<zzeh, Void> getApiCall() {
        TaskApiCall.Builder<zzeh, Void> builder =
                TaskApiCall.<zzeh, Void>builder()
                        .setAutoResolveMissingFeatures(false)
                        .setFeatures(!legacyMode && !featureCheckDisabled ? new Feature[]{zze.zza} : null)
                        .run(
                                (client, taskCompletionSource) -> {
                                    // The result callback is replaced on every run, so it is bound
                                    // to that run's completion source.
                                    this.resultCallback =
                                            new zzfm<Void>(EmailLinkSendOperation.this, taskCompletionSource);
                                    if (legacyMode) {
                                        client.zza().zzc(request.zza(), request.zzb(), apiCallback);
                                    } else {
                                        client.zza().zza(request, apiCallback);
                                    }
                                });
        return builder.build();
    }
}
