// Local stand-in written for this project: replaces Firebase Storage's StorageReference. A
// reference is a path under the local storage folder (see FirebaseStorage).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;

public class StorageReference {
    final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** pathString may hold several segments separated by '/'. */
    public StorageReference child(String pathString) {
        return new StorageReference(FirebaseStorage.normalize(path + "/" + pathString));
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri);
    }

    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(this, destinationFile);
    }

    /**
     * The object's URL, content://&lt;package&gt;.firebasestorage/&lt;path&gt;: served read-only by
     * LocalStorageProvider and turned back into the object by FirebaseStorage.getReferenceFromUrl.
     * A missing object fails.
     */
    public Task<Uri> getDownloadUrl() {
        if (!file().isFile()) {
            return Tasks.forException(new IOException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(FirebaseStorage.urlOf(this));
    }

    String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The object's file. */
    File file() {
        return FirebaseStorage.objectFile(FirebaseStorage.appContext(), path);
    }
}
