// Local stand-in written for this project: replaces Firebase Realtime Database's DatabaseError.
// Here it reports that the local database file could not be read.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
