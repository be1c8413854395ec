// Stand-in for the Cloud Firestore SDK (com.google.firebase.firestore), which is not served here:
// the error a failed query's Task carries.
package com.google.firebase.firestore;

/**
 * A failed query; here, a data file that is missing or not readable.
 */
public class FirebaseFirestoreException extends RuntimeException {
    FirebaseFirestoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
