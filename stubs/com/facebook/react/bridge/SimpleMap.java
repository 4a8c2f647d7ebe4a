/*
 * Part of the React Native stand-in: a JavaScript object held in a LinkedHashMap, in the order of
 * its keys. Numbers are kept as JavaScript keeps them, as doubles.
 */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** Sets a key and gives this map back, to build props. */
    public SimpleMap put(String key, Object value) {
        values.put(key, value instanceof Number ? (Object) ((Number) value).doubleValue() : value);
        return this;
    }

    public Map<String, Object> toHashMap() {
        return values;
    }

    private Object get(String name) {
        if (!values.containsKey(name)) {
            throw new IllegalArgumentException("No key " + name);
        }
        return values.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public double getDouble(String name) {
        return (Double) get(name);
    }

    @Override
    public int getInt(String name) {
        return (int) getDouble(name);
    }

    @Override
    public String getString(String name) {
        return (String) get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) get(name);
    }

    @Override
    public void putDouble(String key, double value) {
        put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
