/* Stand-in for React Native's WritableMap: a JavaScript object built on the native side. */
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putMap(String key, ReadableMap value);
}
