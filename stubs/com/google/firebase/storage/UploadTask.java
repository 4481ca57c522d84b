// Local stand-in written for this project: replaces Firebase Storage's UploadTask. putFile copies
// the source's bytes (file:// or content://) into the local storage folder (see FirebaseStorage).
package com.google.firebase.storage;

import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private final StorageReference reference;
    private final Uri source;

    UploadTask(StorageReference reference, Uri source) {
        this.reference = reference;
        this.source = source;
    }

    @Override
    TaskSnapshot transfer() throws IOException {
        InputStream in = "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath())
                : FirebaseStorage.appContext().getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        long count = copy(in, reference.file());
        return new TaskSnapshot(count, new StorageMetadata(reference.getName(), System.currentTimeMillis()),
                FirebaseStorage.urlOf(reference));
    }

    public static class TaskSnapshot extends StorageTask.SnapshotBase {
        private final StorageMetadata metadata;
        private final Uri uri;

        TaskSnapshot(long bytes, StorageMetadata metadata, Uri uri) {
            super(bytes, bytes);
            this.metadata = metadata;
            this.uri = uri;
        }

        public StorageMetadata getMetadata() {
            return metadata;
        }

        /**
         * The stored object's URL, content://&lt;package&gt;.firebasestorage/&lt;path&gt;: served read-only
         * by LocalStorageProvider and turned back into the object by FirebaseStorage.getReferenceFromUrl.
         */
        public Uri getUploadSessionUri() {
            return uri;
        }
    }
}
