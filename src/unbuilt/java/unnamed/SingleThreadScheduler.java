/*
 * Returns a scheduled executor backed by a single thread whatever poolSize and threadPriority are
 * asked for, wrapped so callers cannot reconfigure it.
 */
package unnamed;

import com.google.android.gms.internal.common.zzf;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class SingleThreadScheduler implements zzf {
    public SingleThreadScheduler() {
    }

    @Override
    public final ScheduledExecutorService zza(
            int poolSize,
            int threadPriority) {
        // A poolSize of 4 still yields 1 core thread, and the priority is never applied.
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1));
    }

    public SingleThreadScheduler(SchedulerAccessor accessor) {
        this();
    }
}
