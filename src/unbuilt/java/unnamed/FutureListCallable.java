/*
 * Waits on each future in list order, passes the stored value to every non-null result it yields,
 * and then returns that same value.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdek;
import com.google.android.gms.internal.ads.zzdvt;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

public final class FutureListCallable implements Callable {
    public final List futures;
    public final Object value;

    public FutureListCallable(List futures, Object value) {
        this.futures = futures;
        this.value = value;
    }

    @Override
    public final Object call() throws InterruptedException, ExecutionException {
        for (zzdvt future : (List<zzdvt>) this.futures) {
            // get() blocks until this future completes; an interruption or a failed future ends
            // the loop with an exception, so later consumers are not called.
            zzdek consumer = (zzdek) future.get();
            if (consumer != null) {
                consumer.zzs(this.value);
            }
        }
        return this.value;
    }
}
