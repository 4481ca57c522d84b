// Local stand-in written for this project: replaces Firebase Storage's UploadTask. putFile copies
// the bytes of a file:// source into the local storage folder (see FirebaseStorage).
package com.google.firebase.storage;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private final StorageReference reference;
    private final Uri source;

    UploadTask(StorageReference reference, Uri source) {
        this.reference = reference;
        this.source = source;
    }

    @Override
    TaskSnapshot transfer() throws IOException {
        long count = copy(new FileInputStream(source.getPath()), reference.file());
        return new TaskSnapshot(count, new StorageMetadata(reference.getName(), System.currentTimeMillis()),
                reference);
    }

    public static class TaskSnapshot extends StorageTask.SnapshotBase {
        private final StorageMetadata metadata;
        private final StorageReference storage;

        TaskSnapshot(long bytes, StorageMetadata metadata, StorageReference storage) {
            super(bytes, bytes);
            this.metadata = metadata;
            this.storage = storage;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }

        /** The reference of the uploaded object. */
        public StorageReference getStorage() {
            return storage;
        }
    }
}
