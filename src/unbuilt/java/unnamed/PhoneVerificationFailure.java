/*
 * Callback action that reports a stored Status as a verification failure: dispatch converts the
 * status with zzej.zza and passes it to onVerificationFailed, ignoring any extra args. The
 * registry constructor argument is not kept.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.api.internal.zzej;

public final class PhoneVerificationFailure implements VerificationCallbackAction {
  public final Status status;

  public PhoneVerificationFailure(PhoneVerificationRegistry records, Status status) {
    this.status = status;
  }

  @Override
  public final void dispatch(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks, Object... args) {
    callbacks.onVerificationFailed(zzej.zza(status));
  }
}
