/*
 * Holds one shared zzdlo, created when the class loads and returned by getInstance.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdlo;

public final class AdsInstanceHolder {  public static final zzdlo instance = new zzdlo();

  public static zzdlo getInstance(){
    return instance;
  }
}
