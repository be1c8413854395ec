// Stand-in for the Cloud Firestore SDK (com.google.firebase.firestore), which is not served here:
// a query over the in-memory documents of one collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The documents of a collection whose fields equal the values given to whereEqualTo.
 */
public class Query {
    final FirebaseFirestore firestore;
    final String collection;
    private final List<Map.Entry<String, Object>> filters;

    Query(FirebaseFirestore firestore, String collection, List<Map.Entry<String, Object>> filters) {
        this.firestore = firestore;
        this.collection = collection;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Map.Entry<String, Object>> more = new ArrayList<>(filters);
        more.add(new AbstractMap.SimpleImmutableEntry<>(field, normalize(value)));
        return new Query(firestore, collection, Collections.unmodifiableList(more));
    }

    /**
     * A completed Task: listeners added without an executor still run later on the main thread,
     * as with the SDK.
     */
    public Task<QuerySnapshot> get() {
        List<Map<String, Object>> documents;
        try {
            documents = firestore.documents(collection);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        for (Map<String, Object> fields : documents) {
            if (matches(fields)) {
                matches.add(new QueryDocumentSnapshot(fields));
            }
        }
        return Tasks.forResult(new QuerySnapshot(matches));
    }

    private boolean matches(Map<String, Object> fields) {
        for (Map.Entry<String, Object> filter : filters) {
            if (!fields.containsKey(filter.getKey())
                    || !Objects.equals(fields.get(filter.getKey()), filter.getValue())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Widens numbers as Firestore stores them (Long or Double), so 1 and 1L compare equal.
     */
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}
