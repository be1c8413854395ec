// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database), which is not
// served here: an immutable copy of the data at one location.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The data at one location when it was read: null, a leaf value or a map of children.
 */
public class DataSnapshot {
    // Children come in the SDK's key order: 32-bit integer keys first, by number, then the rest as
    // strings.
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer indexA = asIndex(a);
        Integer indexB = asIndex(b);
        if (indexA != null && indexB != null) {
            return indexA.compareTo(indexB);
        }
        if (indexA != null || indexB != null) {
            return indexA != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        List<String> keys = FirebaseDatabase.parsePath(path);
        String childKey = keys.isEmpty() ? key : keys.get(keys.size() - 1);
        return new DataSnapshot(childKey, FirebaseDatabase.valueAt(value, keys));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            List<String> keys = new ArrayList<>();
            for (Object childKey : map.keySet()) {
                keys.add((String) childKey);
            }
            keys.sort(KEY_ORDER);
            for (String childKey : keys) {
                children.add(new DataSnapshot(childKey, map.get(childKey)));
            }
        }
        return children;
    }

    /**
     * The plain value: String, Boolean, Long, Double, a Map of those, or null.
     */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /**
     * The value as valueType (String, Boolean, Long, Integer, Double, Map or Object), or null when
     * there is none. A value of another type throws, as the SDK's failed conversion does.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (valueType == Long.class) {
                return valueType.cast(number.longValue());
            }
            if (valueType == Double.class) {
                return valueType.cast(number.doubleValue());
            }
            if (valueType == Integer.class) {
                long whole = number.longValue();
                if (whole < Integer.MIN_VALUE || whole > Integer.MAX_VALUE) {
                    throw new DatabaseException("Numeric value out of 32-bit integer range: " + whole);
                }
                return valueType.cast((int) whole);
            }
        }
        if (valueType != String.class && valueType != Boolean.class && valueType != Map.class
                && valueType != Object.class && valueType != Long.class && valueType != Double.class
                && valueType != Integer.class) {
            throw new DatabaseException("Class " + valueType.getName()
                    + " is not supported by this stand-in");
        }
        if (!valueType.isInstance(value)) {
            throw new DatabaseException("Failed to convert value of type "
                    + value.getClass().getName() + " to " + valueType.getSimpleName());
        }
        return valueType.cast(FirebaseDatabase.copy(value));
    }

    private static Integer asIndex(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
