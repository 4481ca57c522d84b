// Local stand-in written for this project: part of the Firebase Storage replacement. It serves the
// local storage objects read-only under content://<package>.firebasestorage/<path>, the URL the
// stand-in gives for an upload, so a viewer app started with ACTION_VIEW can open a stored PDF.
// The manifest declares it exported with that authority.
package com.google.firebase.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

public class LocalStorageProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    private File object(Uri uri) throws FileNotFoundException {
        File file = FirebaseStorage.objectFile(getContext(), uri.getPath());
        if (file.isFile()) {
            return file;
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!"r".equals(mode)) {
            throw new SecurityException("read-only: " + uri);
        }
        return ParcelFileDescriptor.open(object(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null || name.lastIndexOf('.') < 0) {
            return null;
        }
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (extension.equals("pdf")) {
            return "application/pdf";
        } else if (extension.equals("json")) {
            return "application/json";
        }
        return null;
    }

    /** No columns: viewers get the object through openFile. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
