// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database), which is not
// served here: a read of one location of the in-memory tree, optionally filtered.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A location, optionally narrowed to the children whose value at one child path equals a given
 * value (orderByChild(...).equalTo(...)).
 */
public class Query {
    final List<String> path;
    // Path below each child that equalTo compares, or null before orderByChild.
    private final List<String> orderBy;
    // Value the children must hold at orderBy, or null for no filter.
    private final Object equalTo;

    Query(List<String> path, List<String> orderBy, Object equalTo) {
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(this.path, FirebaseDatabase.parsePath(path), equalTo);
    }

    public Query equalTo(boolean value) {
        if (orderBy == null) {
            throw new IllegalArgumentException("This stand-in supports equalTo only after orderByChild");
        }
        return new Query(path, orderBy, value);
    }

    /**
     * Reads the data as it is now and hands it to the listener on the main thread, later, as the
     * SDK does.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value = FirebaseDatabase.read(path);
        if (equalTo != null) {
            value = filter(value);
        }
        DataSnapshot snapshot = new DataSnapshot(lastKey(), value);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    String lastKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    private Object filter(Object node) {
        if (!(node instanceof Map)) {
            return null;
        }
        Map<String, Object> kept = new LinkedHashMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
            if (equalTo.equals(FirebaseDatabase.valueAt(child.getValue(), orderBy))) {
                kept.put((String) child.getKey(), child.getValue());
            }
        }
        return kept.isEmpty() ? null : kept;
    }
}
