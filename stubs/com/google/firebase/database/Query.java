// Local stand-in written for this project: replaces Firebase Realtime Database's Query.
// A query is evaluated for real against the local JSON tree (see FirebaseDatabase): children are
// ordered by the chosen child's value (missing values first, then numbers, then the rest as
// strings; equal values keep the order they were first written in), bounded by startAt/endAt,
// and cut to the last n.
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Query {
    final String path;
    private final String orderBy;
    private final String start;
    private final String end;
    private final int limitLast;

    Query(String path, String orderBy, String start, String end, int limitLast) {
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
        this.limitLast = limitLast;
    }

    public Query orderByChild(String childKey) {
        return new Query(path, childKey, start, end, limitLast);
    }

    public Query startAt(String value) {
        return new Query(path, orderBy, value, end, limitLast);
    }

    public Query endAt(String value) {
        return new Query(path, orderBy, start, value, limitLast);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer");
        }
        return new Query(path, orderBy, start, end, limit);
    }

    /** Reads once; the listener is called on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.postToMain(new Runnable() {
            @Override
            public void run() {
                DataSnapshot snapshot;
                try {
                    snapshot = evaluate(FirebaseDatabase.readTree());
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e.toString()));
                    return;
                }
                listener.onDataChange(snapshot);
            }
        });
    }

    private DataSnapshot evaluate(JSONObject tree) {
        Object node = tree;
        for (String segment : segments(path)) {
            node = (node instanceof JSONObject) ? ((JSONObject) node).opt(segment) : null;
        }
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                children.add(new DataSnapshot(object.opt(key), null));
            }
            // Collections.sort is stable, so children with equal values keep the order
            // object.keys() gave. Firebase instead breaks such ties by key.
            Collections.sort(children, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot a, DataSnapshot b) {
                    return compareValues(sortValue(a), sortValue(b));
                }
            });
            for (Iterator<DataSnapshot> it = children.iterator(); it.hasNext(); ) {
                Object value = sortValue(it.next());
                if ((start != null && compareValues(value, start) < 0)
                        || (end != null && compareValues(value, end) > 0)) {
                    it.remove();
                }
            }
            if (limitLast > 0 && children.size() > limitLast) {
                children = new ArrayList<DataSnapshot>(
                        children.subList(children.size() - limitLast, children.size()));
            }
        }
        return new DataSnapshot(node, children);
    }

    private Object sortValue(DataSnapshot child) {
        Object value = (child.value instanceof JSONObject) ? ((JSONObject) child.value).opt(orderBy) : null;
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Booleans and nested objects land in rank 2 here and are compared as strings. Firebase,
     * unlike this stub, puts false and then true before numbers, and puts objects after strings.
     */
    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Number) {
            return 1;
        }
        return 2;
    }

    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        switch (ra) {
            case 1:
                // Numbers are cut to longs before comparing, so 1.2 and 1.7 tie in this stub,
                // while Firebase compares their full values.
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            case 2:
                return a.toString().compareTo(b.toString());
            default:
                return 0;
        }
    }

    /** "a//b/" becomes "a/b"; the root is "". */
    static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : segments(path)) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(segment);
        }
        return sb.toString();
    }

    static List<String> segments(String path) {
        List<String> list = new ArrayList<String>();
        if (path != null) {
            for (String segment : path.split("/")) {
                if (!segment.isEmpty()) {
                    list.add(segment);
                }
            }
        }
        return list;
    }
}
