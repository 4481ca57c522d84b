package unnamed;

import com.google.android.gms.internal.ads.zzcdk;

/** Holds a single shared zzcdk instance. */
public final class SharedInstanceHolder {
  /**
   * Created once when the class initializes; getInstance always returns this same object.
   */
  public static final zzcdk INSTANCE = new zzcdk();

  public static zzcdk getInstance() {
    return INSTANCE;
  }
}
