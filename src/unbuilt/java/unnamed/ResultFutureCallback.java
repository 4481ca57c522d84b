/*
 * Completes the pending work of a zzdnp holder when a zzdnh result arrives or fails. Each branch
 * holds the holder's lock, so its updates happen as one step. On success the result goes to the
 * a() consumer and is reported to d() with c().zzasd(), unless the b() state is zzhfa. When the
 * state was zzhez, c() is also handed to the two-argument zzdnp.a. The state then becomes zzhez
 * and the result is set on e(). On failure the throwable goes to a() and to e().
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdnf;
import com.google.android.gms.internal.ads.zzdnh;
import com.google.android.gms.internal.ads.zzdnp;
import com.google.android.gms.internal.ads.zzdvi;

public final class ResultFutureCallback implements zzdvi {
        public final zzdnp resultHolder;

        public ResultFutureCallback(zzdnp holder) {
            this.resultHolder = holder;
        }

        @Override
        public final void onSuccess(Object object) {
            zzdnh result = (zzdnh)object;
            synchronized (this.resultHolder) {
                zzdnp.a(this.resultHolder).zza(result);
                if (zzdnp.b(this.resultHolder) != zzdnf.zzhfa) {
                    zzdnp.d(this.resultHolder).zza(zzdnp.c(this.resultHolder).zzasd(), result);
                }
                if (zzdnp.b(this.resultHolder) == zzdnf.zzhez) {
                    zzdnp.a(this.resultHolder, zzdnp.c(this.resultHolder));
                }
                // The state is set only after both checks, because they must see the previous
                // state.
                zzdnp.a(this.resultHolder, zzdnf.zzhez);
                zzdnp.e(this.resultHolder).set(result);
                return;
            }
        }

        @Override
        public final void zzb(Throwable th) {
            synchronized (this.resultHolder) {
              zzdnp.a(this.resultHolder).zzb(th);
              zzdnp.e(this.resultHolder).setException(th);
            }
        }
    }
