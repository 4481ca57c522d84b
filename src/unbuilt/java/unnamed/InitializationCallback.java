/*
 * Reports an initialization attempt for one key and completes a shared result with true or false.
 * Both callbacks hold the supplied lock, pass the elapsed time to zzcmi.a, hand the key to the
 * object from zzcmi.d, then set the result.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzp;
import com.google.android.gms.internal.ads.zzaik;
import com.google.android.gms.internal.ads.zzbbq;
import com.google.android.gms.internal.ads.zzcmi;

public final class InitializationCallback extends zzaik {
  public final zzcmi owner;
  public final Object lock;
  public final String key;
  public final long startTime;
  public final zzbbq result;


  public InitializationCallback(zzcmi owner, Object lock, String key, long startTime, zzbbq result) {
    this.owner = owner;
    this.lock = lock;
    this.key = key;
    this.startTime = startTime;
    this.result = result;
  }

  @Override
  public final void onInitializationFailed(String errorMessage) {
    synchronized (this.lock) {
      // Elapsed time is the clock reading minus startTime, cast to int, so a start of 1000 and a
      // reading of 1250 report 250.
      zzcmi.a(this.owner, this.key, false, errorMessage, (int) (zzp.zzkw().elapsedRealtime() - this.startTime));
      zzcmi.d(this.owner).zzr(this.key, "error");
      this.result.set(false);
    }
  }

  @Override
  public final void onInitializationSucceeded() {
    synchronized (this.lock) {
      zzcmi.a(this.owner, this.key, true, "", (int) (zzp.zzkw().elapsedRealtime() - this.startTime));
      zzcmi.d(this.owner).zzgk(this.key);
      this.result.set(true);
    }
  }
}
