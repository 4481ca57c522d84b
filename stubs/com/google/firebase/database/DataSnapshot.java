// Local stand-in written for this project: replaces Firebase Realtime Database's DataSnapshot.
// It holds one node of the local JSON tree; a query's snapshot lists its children in query order.
// getValue(Class) fills an object's public String and long fields by name through its no-argument
// constructor; unknown keys are ignored and missing ones keep the field's default.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

public class DataSnapshot {
    final Object value;
    private final List<DataSnapshot> children;

    DataSnapshot(Object value, List<DataSnapshot> children) {
        this.value = value;
        this.children = children;
    }

    /** The children in query order; only a query's result has them (the app reads no others). */
    public Iterable<DataSnapshot> getChildren() {
        return children;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class && value instanceof String) {
            return value;
        }
        if ((type == long.class || type == Long.class) && value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof JSONObject && !type.isPrimitive() && type != String.class) {
            JSONObject object = (JSONObject) value;
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object result = constructor.newInstance();
                for (Field field : type.getFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod)) {
                        continue;
                    }
                    Object fieldValue = convert(object.opt(field.getName()), field.getType());
                    if (fieldValue != null) {
                        field.set(result, fieldValue);
                    }
                }
                return result;
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot build " + type.getName(), e);
            }
        }
        throw new IllegalArgumentException("cannot convert " + value.getClass().getName()
                + " to " + type.getName());
    }
}
