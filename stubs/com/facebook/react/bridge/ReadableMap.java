/* Stand-in for React Native's ReadableMap: a JavaScript object. A getter of a missing key throws. */
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableMap getMap(String name);
}
