/*
 * Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database; the real
 * client syncs with Google's servers, and firebase-database is not served to this build). It holds
 * a copy of the value read from the in-memory tree.
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /**
     * Null when nothing is stored; a stored value of another type is converted through its JSON
     * form.
     */
    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        if (valueType.isInstance(value)) {
            return valueType.cast(value);
        }
        return FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), valueType);
    }
}
