// Local stand-in written for this project: replaces Firebase Realtime Database's
// ValueEventListener. Both callbacks come on the main thread.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
