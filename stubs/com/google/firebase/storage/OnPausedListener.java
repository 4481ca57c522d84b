// Local stand-in written for this project: replaces Firebase Storage's OnPausedListener.
// A local copy is never paused, so the stand-in never calls it.
package com.google.firebase.storage;

public interface OnPausedListener<ProgressT> {
    void onPaused(ProgressT snapshot);
}
