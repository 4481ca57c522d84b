// Local stand-in written for this project: replaces Firebase Storage's FileDownloadTask. getFile
// copies a stored local object into the given file; a missing object fails.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private final StorageReference reference;
    private final File destination;

    FileDownloadTask(StorageReference reference, File destination) {
        this.reference = reference;
        this.destination = destination;
    }

    @Override
    TaskSnapshot transfer() throws IOException {
        File object = reference.file();
        if (!object.isFile()) {
            throw new IOException("Object does not exist at location: " + reference.path);
        }
        long count = copy(new FileInputStream(object), destination);
        return new TaskSnapshot(count);
    }

    public static class TaskSnapshot extends StorageTask.SnapshotBase {
        TaskSnapshot(long bytes) {
            super(bytes, bytes);
        }
    }
}
