/*
 * Sign-in API operation that sends stored GoogleSignInOptions to the sign-in service. doExecute
 * calls the service's zzc with a SignInResultCallback that wraps this operation, so the outcome
 * comes back through that callback. A failure is turned into a GoogleSignInResult with a null
 * account and the given status.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.zzh;
import com.google.android.gms.auth.api.signin.internal.zzv;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Operation that passes the given {@link GoogleSignInOptions} to the sign-in service.
 */
public final class GoogleSignInOperation extends SignInApiOperation {

    public final GoogleSignInOptions signInOptions;
    public final Context context;

    public GoogleSignInOperation(GoogleApiClient googleApiClient, Context context, GoogleSignInOptions signInOptions) {
        super(googleApiClient);
        this.context = context;
        this.signInOptions = signInOptions;
    }

    @Override
    public final Result createFailedResult(Status status) {
        return new GoogleSignInResult(null, status);
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) {
        // The client must be a zzh whose service is a zzv; any other type makes these casts throw
        // ClassCastException.
        final zzv service = (zzv) ((zzh) anyClient).getService();
        service.zzc(
                new SignInResultCallback(this),
                signInOptions);
    }
}
