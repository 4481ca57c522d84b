/*
 * On success, casts the delivered object to zzbfq and calls its zza with the stored key and
 * listener.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzahf;
import com.google.android.gms.internal.ads.zzbfq;
import com.google.android.gms.internal.ads.zzchc;
import com.google.android.gms.internal.ads.zzdvi;

public final class SuccessCallback implements zzdvi {
  public final String key;
  public final zzahf listener;

  public SuccessCallback(zzchc source, String str, zzahf listener) {
    this.key = str;
    this.listener = listener;
  }

  @Override
  public final void onSuccess(Object obj) {
    ((zzbfq) obj).zza(this.key, this.listener);
  }

  /**
   * The failure callback ignores the Throwable, so a failure calls nothing on the listener.
   */
  @Override
  public final void zzb(Throwable th) {
  }
}
