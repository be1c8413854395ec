// Stand-in for the Cloud Firestore SDK (com.google.firebase.firestore), which is not served here:
// documents kept in memory, loaded from the JSON data file that the "firestore.data" setting names.
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point to the documents. The data file holds one JSON object whose keys are collection
 * names, each with an array of documents (objects of fields), e.g. {"servers": [{...}, ...]}.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    // Collection name -> its documents' fields, once the data file has been read.
    private Map<String, List<Map<String, Object>>> collections;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null) {
            throw new NullPointerException("Provided collection path must not be null.");
        }
        return new CollectionReference(this, collectionPath);
    }

    /**
     * The documents of one collection (empty when it has none). The file is read on first use; a
     * failed read is tried again by the next query.
     */
    synchronized List<Map<String, Object>> documents(String collection)
            throws FirebaseFirestoreException {
        if (collections == null) {
            collections = load(System.getProperty("firestore.data", "stubs/data/servers.json"));
        }
        List<Map<String, Object>> documents = collections.get(collection);
        return documents != null ? documents : new ArrayList<>();
    }

    private static Map<String, List<Map<String, Object>>> load(String file)
            throws FirebaseFirestoreException {
        try {
            JSONObject data = new JSONObject(
                    new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            Map<String, List<Map<String, Object>>> loaded = new HashMap<>();
            Iterator<String> names = data.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONArray array = data.getJSONArray(name);
                List<Map<String, Object>> documents = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    documents.add(toMap(array.getJSONObject(i)));
                }
                loaded.put(name, documents);
            }
            return loaded;
        } catch (IOException | JSONException e) {
            throw new FirebaseFirestoreException("Cannot read Firestore data file " + file + ": " + e, e);
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> fields = new LinkedHashMap<>();
        Iterator<String> names = object.keys();
        while (names.hasNext()) {
            String name = names.next();
            fields.put(name, toValue(object.get(name)));
        }
        return fields;
    }

    /**
     * JSON values as Firestore holds them: integers are 64-bit, other numbers double.
     */
    private static Object toValue(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> values = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                values.add(toValue(array.get(i)));
            }
            return values;
        }
        if (json == JSONObject.NULL) {
            return null;
        }
        return Query.normalize(json);
    }
}
