// Local stand-in written for this project: replaces Firebase Realtime Database's
// DatabaseReference. A reference is a path in the local JSON tree (see FirebaseDatabase); push()
// makes a unique key, setValue writes the tree file at once.
package com.google.firebase.database;

import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.UUID;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path, null, null, null, 0);
    }

    /** A child with a new random key (a UUID). */
    public DatabaseReference push() {
        return child(UUID.randomUUID().toString());
    }

    public String getKey() {
        List<String> segments = segments(path);
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(normalize(path + "/" + pathString));
    }

    /** Writes a plain value (String, Number, Boolean) or an object's public fields. */
    public void setValue(Object value) {
        synchronized (FirebaseDatabase.class) {
            try {
                JSONObject tree = FirebaseDatabase.readTree();
                List<String> segments = segments(path);
                if (segments.isEmpty()) {
                    throw new IllegalArgumentException("cannot replace the root");
                }
                JSONObject node = tree;
                for (String segment : segments.subList(0, segments.size() - 1)) {
                    Object next = node.opt(segment);
                    if (!(next instanceof JSONObject)) {
                        next = new JSONObject();
                        node.put(segment, next);
                    }
                    node = (JSONObject) next;
                }
                node.put(segments.get(segments.size() - 1), toJson(value));
                FirebaseDatabase.writeTree(tree);
            } catch (Exception e) {
                // The app ignores the result of a write, as it ignores the real service's Task.
                Log.e("FirebaseDatabase", "setValue " + path + " failed", e);
            }
        }
    }

    private static Object toJson(Object value) throws Exception {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        JSONObject object = new JSONObject();
        for (Field field : value.getClass().getFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                continue;
            }
            Object json = toJson(field.get(value));
            if (json != null) {
                object.put(field.getName(), json);
            }
        }
        return object;
    }
}
