/*
 * Stand-in for React Native's ViewManager: makes one kind of native view. Its props are set
 * through its @ReactProp methods.
 */
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    public abstract T createViewInstance(ThemedReactContext reactContext);

    /** Event name to a map holding the "registrationName" that JavaScript knows it by. */
    public Map getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }
}
