// Stand-in for the Cloud Firestore SDK (com.google.firebase.firestore), which is not served here:
// one document of a query result.
package com.google.firebase.firestore;

import java.util.Map;

/**
 * The fields of one matched document.
 */
public class QueryDocumentSnapshot {
    private final Map<String, Object> fields;

    QueryDocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    /**
     * The field's text, or null when the document lacks it. A field of another type throws, as the
     * SDK does.
     */
    public String getString(String field) {
        Object value = fields.get(field);
        if (value != null && !(value instanceof String)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.String");
        }
        return (String) value;
    }
}
