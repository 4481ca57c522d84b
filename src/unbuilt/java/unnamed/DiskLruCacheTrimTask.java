/*
 * Runs one guarded pass over an OkHttp DiskLruCache while holding the cache's monitor, so it does
 * not interleave with other code synchronized on the same cache.
 */
package unnamed;

import java.io.IOException;

import okhttp3.internal.cache.DiskLruCache;

import okio.Okio;

/**
 * Start a task to trim the cache
 */
public class DiskLruCacheTrimTask implements Runnable {

    public final DiskLruCache cache;

    public DiskLruCacheTrimTask(DiskLruCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        synchronized (cache) {
            // This is o && !p, so the pass runs only when o is true and p is false.
            if (!(!cache.o | cache.p)) {
                try {
                    cache.g();
                } catch (IOException e) {
                    // A failure here sets q but still lets the second step run.
                    cache.q = true;
                }

                try {
                    if (cache.b()) {
                        cache.f();
                        cache.m = 0;
                    }
                } catch (IOException e) {
                    cache.r = true;
                    cache.k = Okio.buffer(Okio.blackhole());
                }
            }
        }
    }
}
