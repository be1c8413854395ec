// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database), which is not
// served here: one in-memory tree per process, read and written for real, with no server behind it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Entry point to the database. Every instance reads and writes the same static tree, whose inner
 * nodes are maps with String keys and whose leaves are String, Boolean, Long or Double values.
 * Empty nodes are never stored: writing null or an empty map removes the node.
 */
public class FirebaseDatabase {
    private static final Pattern INVALID_PATH_CHARS = Pattern.compile("[.#$\\[\\]\\x00-\\x1F\\x7F]");
    // The whole database: null, a leaf or a Map. Every access holds TREE_LOCK.
    private static final Object TREE_LOCK = new Object();
    private static Object root;
    private static FirebaseDatabase instance;

    private boolean used;
    private boolean persistenceEnabled;
    private boolean online = true;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Like the SDK, accepted only before the instance is first used. The tree lives as long as
     * the process either way, so the flag changes nothing else.
     */
    public synchronized void setPersistenceEnabled(boolean isEnabled) {
        if (used) {
            throw new DatabaseException("Calls to setPersistenceEnabled() must be made before any "
                    + "other usage of FirebaseDatabase instance.");
        }
        persistenceEnabled = isEnabled;
    }

    public synchronized DatabaseReference getReference(String path) {
        used = true;
        return new DatabaseReference(parsePath(path));
    }

    /**
     * There is no server to connect to: only the state is kept.
     */
    public synchronized void goOnline() {
        used = true;
        online = true;
    }

    /**
     * Splits a slash-separated path into its keys, refusing the characters the SDK refuses.
     */
    static List<String> parsePath(String path) {
        if (path == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString'");
        }
        if (INVALID_PATH_CHARS.matcher(path).find()) {
            throw new DatabaseException("Invalid Firebase Database path: " + path
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return Collections.unmodifiableList(keys);
    }

    /**
     * Returns a copy of the data at the path, or null when nothing is stored there.
     */
    static Object read(List<String> path) {
        synchronized (TREE_LOCK) {
            return copy(valueAt(root, path));
        }
    }

    /**
     * Replaces the data at the path with a value already converted by toTreeValue; null removes it.
     */
    static void write(List<String> path, Object value) {
        synchronized (TREE_LOCK) {
            root = put(root, path, 0, value);
        }
    }

    static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            // Leaves are immutable.
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    /**
     * Converts a value handed to setValue into tree form: numbers widen to Long or Double, maps are
     * copied with their null and empty children dropped, and lists become maps keyed "0", "1", ...
     * as the SDK stores arrays.
     */
    static Object toTreeValue(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        Map<String, Object> node = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object key = entry.getKey();
                if (!(key instanceof String) || ((String) key).isEmpty() || ((String) key).contains("/")
                        || INVALID_PATH_CHARS.matcher((String) key).find()) {
                    throw new DatabaseException("Invalid key: " + key + ". Keys must not contain "
                            + "'/', '.', '#', '$', '[', or ']'");
                }
                putChild(node, (String) key, toTreeValue(entry.getValue()));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(node, String.valueOf(i), toTreeValue(list.get(i)));
            }
        } else {
            throw new DatabaseException("Values of type " + value.getClass().getName()
                    + " are not supported by this stand-in");
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(Map<String, Object> node, String key, Object child) {
        if (child != null) {
            node.put(key, child);
        }
    }

    /**
     * Returns node with value placed at path[index..], or null when the node ends up empty.
     */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        if (!(node instanceof Map)) {
            // Removing below a leaf or an absent node leaves it as it is; writing replaces it.
            if (value == null) {
                return node;
            }
            node = new LinkedHashMap<String, Object>();
        }
        Map<String, Object> map = (Map<String, Object>) node;
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }
}
