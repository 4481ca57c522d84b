// Local stand-in written for this project: replaces the Firebase Storage service. Objects are
// files in the folder firebase-storage under the app's files directory; an object's URL is
// content://<package>.firebasestorage/<path>, which getReferenceFromUrl turns back into the
// object and LocalStorageProvider serves read-only to viewer apps. Nothing leaves the device.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Accepts the URLs this stand-in hands out (StorageReference.getDownloadUrl). */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        if (!"content".equals(uri.getScheme()) || !authority().equals(uri.getAuthority())) {
            throw new IllegalArgumentException("not a URL of the local storage: " + fullUrl);
        }
        return new StorageReference(normalize(join(uri.getPathSegments())));
    }

    /** The application context: the app hands none over, so it is taken from the process. */
    static Context appContext() {
        Object app;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
        if (app == null) {
            throw new IllegalStateException("no application context");
        }
        return (Context) app;
    }

    static String authority() {
        return appContext().getPackageName() + ".firebasestorage";
    }

    /** The file of the object at path. */
    static File objectFile(Context context, String path) {
        return new File(new File(context.getFilesDir(), "firebase-storage"), path);
    }

    static Uri urlOf(StorageReference reference) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(authority());
        for (String segment : reference.path.split("/")) {
            builder.appendPath(segment);
        }
        return builder.build();
    }

    /** "a//b/" becomes "a/b"; the root is "". */
    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                sb.append(sb.length() > 0 ? "/" : "").append(segment);
            }
        }
        return sb.toString();
    }

    private static String join(List<String> segments) {
        StringBuilder sb = new StringBuilder();
        for (String segment : segments) {
            sb.append('/').append(segment);
        }
        return sb.toString();
    }
}
