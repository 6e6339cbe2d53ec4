/*
 * Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database; the real
 * client syncs with Google's servers, and firebase-database is not served to this build). The
 * database is one JSON tree kept in memory for the process: values are written and read per path
 * the way the real client does, and a test or the start command sets a value with the same calls,
 * e.g. FirebaseDatabase.getInstance().getReference("networkLogs").setValue(true).
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    static final Gson GSON = new Gson();
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /**
     * A node is a Map of child key to node, a List, or a Boolean, Long, Double or String leaf. An
     * empty tree is null.
     */
    private Object root;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.segments(path));
    }

    /**
     * Returns a copy of the node at the path, or null when nothing is stored there.
     */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /**
     * Replaces the node at each path with its value, all at once; a null value removes the node,
     * and parents left empty go with it.
     */
    synchronized void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> entry : values.entrySet()) {
            root = set(root, entry.getKey(), 0, toTree(entry.getValue()));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object set(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> children = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        String key = path.get(depth);
        Object child = set(children.get(key), path, depth + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : children;
    }

    /**
     * Turns a value into tree nodes through its JSON form, so objects are stored by their fields.
     */
    private static Object toTree(Object value) {
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> children = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                Object child = fromJson(entry.getValue());
                if (child != null) {
                    children.put(entry.getKey(), child);
                }
            }
            return children.isEmpty() ? null : children;
        }
        if (element.isJsonArray()) {
            List<Object> items = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                items.add(fromJson(item));
            }
            return items.isEmpty() ? null : items;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = (JsonPrimitive) element;
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                String number = primitive.getAsString();
                return number.matches("-?\\d+") ? (Object) primitive.getAsLong() : (Object) primitive.getAsDouble();
            }
            return primitive.getAsString();
        }
        return null;
    }

    private static Object copy(Object node) {
        if (node instanceof Map) {
            Map<String, Object> children = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return children;
        }
        if (node instanceof List) {
            List<Object> items = new ArrayList<>();
            for (Object item : (List<?>) node) {
                items.add(copy(item));
            }
            return items;
        }
        return node;
    }
}
