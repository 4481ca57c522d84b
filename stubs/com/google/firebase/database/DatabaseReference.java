// Local stand-in written for this project: replaces Firebase Realtime Database's
// DatabaseReference. A reference is a path in the local JSON tree (see FirebaseDatabase); push()
// makes unique keys that sort by creation time, setValue writes the tree file at once.
package com.google.firebase.database;

import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.util.List;

public class DatabaseReference extends Query {
    /** Push key characters in ascending ASCII order, so keys compare like their times. */
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(String path) {
        super(path, null, null, null, 0);
    }

    /** A child with a new key: 8 characters of time, then 12 random ones, counted up within one millisecond. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    public String getKey() {
        List<String> segments = segments(path);
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(normalize(path + "/" + pathString));
    }

    /** Writes a plain value (String, Number, Boolean), an object's public fields, or, for null, removes. */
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
                Object json = toJson(value);
                String key = segments.get(segments.size() - 1);
                if (json == null) {
                    node.remove(key);
                } else {
                    node.put(key, json);
                }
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

    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now <= lastPushTime;
        if (sameTime) {
            now = lastPushTime;
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }
}
