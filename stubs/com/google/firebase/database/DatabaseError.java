// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database), which is not
// served here: the error handed to ValueEventListener.onCancelled.
package com.google.firebase.database;

/**
 * A failed read. The in-memory tree has no permission rules and no network, so no read of the
 * stand-in fails; the class is here for the listener's signature.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
