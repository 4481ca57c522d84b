/*
 * On a load result, passes the stored loader and the result to zzctp.a and then calls onAdLoaded
 * on the listener's zzglc. A message-only callback forwards the message to zzglc.zzc with code 0.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzanj;
import com.google.android.gms.internal.ads.zzaot;
import com.google.android.gms.internal.ads.zzapa;
import com.google.android.gms.internal.ads.zzcrg;
import com.google.android.gms.internal.ads.zzcso;
import com.google.android.gms.internal.ads.zzctp;

public final class AdLoaderCallback extends zzaot{
  public final zzctp loader;
  /**
   * The constructor takes a raw zzcrg, so assigning it to this parameterized field is unchecked.
   */
  public zzcrg<zzapa, zzcso> listener;

  public AdLoaderCallback(zzctp loader, zzcrg listener){
    this.loader = loader;
    this.listener = listener;
  }

  @Override
  public final void zza(zzanj result) throws RemoteException {
    zzctp.a(this.loader, result);
    this.listener.zzglc.onAdLoaded();
  }

  @Override
  public final void zzdq(String message) throws RemoteException {
    this.listener.zzglc.zzc(0, message);
  }
}
