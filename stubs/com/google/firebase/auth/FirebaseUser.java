// Local stand-in written for this project: replaces Firebase Authentication's FirebaseUser. It is
// only the display name given to FirebaseAuth.signInLocally; no account service is involved.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String displayName;

    FirebaseUser(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
