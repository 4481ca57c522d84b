// Local stand-in written for this project: replaces Firebase Authentication. No sign-in service
// is rebuilt: signInLocally(name) makes a user with that display name the current user, kept in
// the app's own preferences (file firebase-auth) so that, as with the real service, a sign-in
// outlasts the process. getInstance() needs no Context.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String DISPLAY_NAME = "displayName";

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null before any sign-in. */
    public FirebaseUser getCurrentUser() {
        String name = preferences().getString(DISPLAY_NAME, null);
        return name == null ? null : new FirebaseUser(name);
    }

    /** Signs in, without any account check, as a user with this (non-null) display name. */
    public void signInLocally(String displayName) {
        preferences().edit().putString(DISPLAY_NAME, displayName).apply();
    }

    /** The app hands over no Context, so the application is taken from the process. */
    private static SharedPreferences preferences() {
        Object app;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application context", e);
        }
        if (app == null) {
            throw new IllegalStateException("no application context");
        }
        return ((Context) app).getSharedPreferences("firebase-auth", Context.MODE_PRIVATE);
    }
}
