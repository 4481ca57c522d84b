// Local stand-in written for this project: replaces Firebase Storage's OnProgressListener.
// Called on the main thread with the bytes copied so far.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
