// Stand-in for the Cloud Firestore SDK (com.google.firebase.firestore), which is not served here:
// a collection of the in-memory documents.
package com.google.firebase.firestore;

import java.util.Collections;

/**
 * A whole collection: a query with no filters.
 */
public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        super(firestore, collectionPath, Collections.emptyList());
    }
}
