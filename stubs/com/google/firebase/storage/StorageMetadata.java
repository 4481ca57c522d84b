// Local stand-in written for this project: replaces Firebase Storage's StorageMetadata for a
// stored local object: its name (last path segment) and when it was written.
package com.google.firebase.storage;

public class StorageMetadata {
    private final String name;
    private final long creationTimeMillis;

    StorageMetadata(String name, long creationTimeMillis) {
        this.name = name;
        this.creationTimeMillis = creationTimeMillis;
    }

    public String getName() {
        return name;
    }

    public long getCreationTimeMillis() {
        return creationTimeMillis;
    }
}
