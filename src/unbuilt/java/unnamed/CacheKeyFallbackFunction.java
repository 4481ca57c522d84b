/*
 * Handles the failure of fetching an ad cache key. It logs the zzcpa error and a notice, then
 * stores a new zzdix on the CacheKeyHolder, built from the holder's key source with null for its
 * other two arguments. It returns whatever startLegacyFlow produces.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzaxy;
import com.google.android.gms.internal.ads.zzbbd;
import com.google.android.gms.internal.ads.zzcpa;
import com.google.android.gms.internal.ads.zzdix;
import com.google.android.gms.internal.ads.zzdsl;

public final class CacheKeyFallbackFunction implements zzdsl {
	public final CacheKeyHolder cacheKeyHolder;

  public CacheKeyFallbackFunction(CacheKeyHolder holder) {    this.cacheKeyHolder = holder;
  }

  @Override
	public final Object apply(Object th) {

		// The input must be a zzcpa; any other throwable makes this cast throw ClassCastException.
		zzbbd.zzc ("", (zzcpa) th);
		zzaxy.zzei("Failed to get a cache key, reverting to legacy flow.");
		CacheKeyHolder.setCacheKey (this.cacheKeyHolder, new zzdix (null, CacheKeyHolder.getKeySource (this.cacheKeyHolder), null));
		return CacheKeyHolder.startLegacyFlow (this.cacheKeyHolder);
	}
	
}
