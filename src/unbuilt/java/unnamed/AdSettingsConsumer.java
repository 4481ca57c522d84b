/*
 * A ValueConsumer that casts each target to zzdje and passes it the stored zzvl request through
 * zzb. Other target types throw ClassCastException.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdje;
import com.google.android.gms.internal.ads.zzvl;

public final class AdSettingsConsumer implements ValueConsumer{
  public final zzvl request;

  public AdSettingsConsumer(zzvl request){
    this.request = request;
  }

  @Override
  public final void accept(Object target){
    ((zzdje) target).zzb(this.request);
  }
}
