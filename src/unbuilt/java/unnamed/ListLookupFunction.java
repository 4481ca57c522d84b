/*
 * A zzdsl function that passes the stored key list and a String key to zzcyk.a and returns the
 * result. A key that isn't a String throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcyk;
import com.google.android.gms.internal.ads.zzdsl;

import java.util.List;

public final class ListLookupFunction implements zzdsl {
  public final zzcyk lookup;
  public final List keys;

  public ListLookupFunction(zzcyk lookup, List keys){
    this.lookup = lookup;
    this.keys = keys;
  }

  @Override
  public final Object apply(Object key){
    return zzcyk.a(this.keys, (String) key);
  }
}
