// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database), which is not
// served here: a location in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A location in the database, addressed by its path from the root.
 */
public class DatabaseReference extends Query {
    // Push keys use this alphabet, which is in ASCII order, so keys sort like the times they encode.
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static final int[] lastRandomChars = new int[12];

    DatabaseReference(List<String> path) {
        super(path, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(FirebaseDatabase.parsePath(pathString));
        return new DatabaseReference(childPath);
    }

    /**
     * A new child location with a unique key that sorts after every key pushed before it.
     */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    public String getKey() {
        return lastKey();
    }

    /**
     * Stores a copy of the value here, replacing what was there; null removes the location. The
     * write is complete when this returns.
     */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, FirebaseDatabase.toTreeValue(value));
        return Tasks.forResult(null);
    }

    /**
     * The tree is in this process, so every location is always in sync: nothing to do.
     */
    public void keepSynced(boolean keepSynced) {
    }

    /**
     * 8 characters of the current millisecond and 12 random ones. Within one millisecond the random
     * part of the previous key is incremented instead, so keys stay unique and ordered.
     */
    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        boolean sameMillisecond = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameMillisecond) {
            for (int i = 0; i < 12; i++) {
                lastRandomChars[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            while (i > 0 && lastRandomChars[i] == 63) {
                lastRandomChars[i] = 0;
                i--;
            }
            lastRandomChars[i]++;
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandomChars[i]);
        }
        return new String(key);
    }
}
