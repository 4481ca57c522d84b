package unnamed;

import com.google.android.gms.internal.ads.zzcqp;

/** Holds a single shared zzcqp instance. */
public final class SharedAdsHolder {
  /**
   * Created once when the class initializes; getInstance always returns this same object.
   */
  public static final zzcqp INSTANCE = new zzcqp();

  public static zzcqp getInstance() {
    return INSTANCE;
  }
}
