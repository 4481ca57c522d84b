// Local stand-in written for this project: replaces the Firebase Realtime Database service.
// The whole database is one JSON tree kept in the file firebase-database.json under the app's
// files directory; reads and writes go to that file. Nothing leaves the device.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(Query.normalize(path));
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

    static File treeFile() {
        return new File(appContext().getFilesDir(), "firebase-database.json");
    }

    static synchronized JSONObject readTree() throws IOException, JSONException {
        File file = treeFile();
        if (!file.exists()) {
            return new JSONObject();
        }
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
        } finally {
            in.close();
        }
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    static synchronized void writeTree(JSONObject tree) throws IOException {
        File file = treeFile();
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(tree.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file)) {
            throw new IOException("cannot replace " + file);
        }
    }

    static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
