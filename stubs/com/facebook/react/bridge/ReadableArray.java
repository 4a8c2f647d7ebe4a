/* Stand-in for React Native's ReadableArray: a JavaScript array. */
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    ReadableMap getMap(int index);
}
