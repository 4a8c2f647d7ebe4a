/* Part of the React Native stand-in: a JavaScript array held in a list. */
package com.facebook.react.bridge;

import java.util.Arrays;
import java.util.List;

public class SimpleArray implements ReadableArray {
    private final List<Object> items;

    public SimpleArray(Object... items) {
        this.items = Arrays.asList(items);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) items.get(index);
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
