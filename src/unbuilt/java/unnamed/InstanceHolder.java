/*
 * Holds one shared zzcbs, created when the class loads and returned by getInstance.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcbs;

public final class InstanceHolder {
  public static final zzcbs instance = new zzcbs();

  public static zzcbs getInstance(){
    return instance;
  }
}
