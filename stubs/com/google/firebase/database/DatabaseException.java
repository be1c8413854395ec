// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database), which is not
// served here: the SDK's unchecked database error.
package com.google.firebase.database;

/**
 * Thrown for a misuse of the database, such as a bad path or a value that cannot be converted.
 */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
