// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database), which is not
// served here: the callback of a value read.
package com.google.firebase.database;

/**
 * Receives the data at a location, or the reason it could not be read.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
