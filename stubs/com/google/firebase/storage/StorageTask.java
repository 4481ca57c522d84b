// Local stand-in written for this project: replaces Firebase Storage's StorageTask. The transfer
// is a local file copy that runs in a turn posted to the main looper, after the caller has
// attached its listeners in the current turn; then the progress listeners get the byte counts and
// the success listeners the final snapshot, or the failure listeners the exception.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class StorageTask<ResultT extends StorageTask.SnapshotBase> {
    private final List<OnSuccessListener<? super ResultT>> successListeners =
            new ArrayList<OnSuccessListener<? super ResultT>>();
    private final List<OnFailureListener> failureListeners = new ArrayList<OnFailureListener>();
    private final List<OnProgressListener<? super ResultT>> progressListeners =
            new ArrayList<OnProgressListener<? super ResultT>>();

    /** Bytes copied and bytes in all, as both snapshot kinds report them. */
    public abstract static class SnapshotBase {
        private final long bytesTransferred;
        private final long totalByteCount;

        SnapshotBase(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    StorageTask() {
        post(new Runnable() {
            @Override
            public void run() {
                ResultT result;
                try {
                    result = transfer();
                } catch (Exception e) {
                    for (OnFailureListener listener : failureListeners) {
                        listener.onFailure(e);
                    }
                    return;
                }
                for (OnProgressListener<? super ResultT> listener : progressListeners) {
                    listener.onProgress(result);
                }
                for (OnSuccessListener<? super ResultT> listener : successListeners) {
                    listener.onSuccess(result);
                }
            }
        });
    }

    /** Does the copy; runs on the main thread. */
    abstract ResultT transfer() throws IOException;

    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        successListeners.add(listener);
        return this;
    }

    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        progressListeners.add(listener);
        return this;
    }

    /** Nothing pauses a local copy, so paused listeners are never called. */
    public StorageTask<ResultT> addOnPausedListener(OnPausedListener<? super ResultT> listener) {
        return this;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Copies in to the file target (created with its folders); a partial target is deleted. */
    static long copy(InputStream in, File target) throws IOException {
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        long count = 0;
        boolean done = false;
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            done = true;
        } finally {
            in.close();
            out.close();
            if (!done) {
                target.delete();
            }
        }
        return count;
    }
}
