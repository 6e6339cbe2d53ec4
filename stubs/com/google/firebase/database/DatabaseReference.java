/*
 * Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database; the real
 * client syncs with Google's servers, and firebase-database is not served to this build). A
 * reference is a path in the in-memory tree of FirebaseDatabase. Writes apply at once and a
 * single-value listener is called at once with the value stored now.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, join(path, segments(pathString)));
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(database.read(path)));
    }

    public Task<Void> setValue(Object value) {
        database.write(Collections.singletonMap(path, value));
        return Tasks.forResult(null);
    }

    /**
     * Each key is a path relative to this reference; only the named children change.
     */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(join(path, segments(entry.getKey())), entry.getValue());
        }
        database.write(values);
        return Tasks.forResult(null);
    }

    static List<String> segments(String pathString) {
        List<String> segments = new ArrayList<>();
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    private static List<String> join(List<String> parent, List<String> child) {
        List<String> joined = new ArrayList<>(parent);
        joined.addAll(child);
        return joined;
    }
}
