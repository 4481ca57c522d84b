/*
 * Turns a response into a zzdix built from it and a zzdnm of its zzdth field, stores that in the
 * holder, and returns what the holder then yields.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzasp;
import com.google.android.gms.internal.ads.zzdix;
import com.google.android.gms.internal.ads.zzdnm;
import com.google.android.gms.internal.ads.zzdsl;

public final class ResultMapper implements zzdsl {
    public final CacheKeyHolder processor;

    public ResultMapper(CacheKeyHolder cacheKeyHolder) {
        this.processor = cacheKeyHolder;
    }

    @Override
    public final Object apply(Object obj) {
        zzasp response = (zzasp) obj;
        CacheKeyHolder.setResult(this.processor,
                new zzdix(response, new zzdnm(response.zzdth), null));
        // Returning through the getter rather than the new object means the caller sees whatever
        // the holder stored.
        return CacheKeyHolder.getResult(this.processor);
    }
}
