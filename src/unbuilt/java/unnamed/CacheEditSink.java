package unnamed;

import java.io.IOException;

import okhttp3.internal.cache.DiskLruCache;

import okio.Sink;

/**
 * Sink for a cache editor; on a write error it notifies the editor while holding the cache's lock.
 */
public class CacheEditSink extends ErrorCatchingSink {

    public final DiskLruCache.Editor editor;

    public CacheEditSink(DiskLruCache.Editor editor, Sink sink) {
        super(sink);
        this.editor = editor;
    }

    @Override
    public void onError(IOException e) {
        // editor.a() runs under the lock of the cache the editor belongs to, so it cannot
        // interleave with other operations that hold that lock.
        synchronized (editor.this$0) {
            editor.a();
        }
    }
}
