/*
 * Stand-in for React Native's ReactContext: a context that gives the native modules and the
 * JavaScript modules; of these, the stand-in host serves RCTEventEmitter.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.List;

public class ReactContext extends ContextWrapper {
    private final List<NativeModule> nativeModules;
    private final RCTEventEmitter eventEmitter;

    public ReactContext(Context base, List<NativeModule> nativeModules, RCTEventEmitter eventEmitter) {
        super(base);
        this.nativeModules = nativeModules;
        this.eventEmitter = eventEmitter;
    }

    /** A context over another base that shares the modules of the given one. */
    protected ReactContext(Context base, ReactContext shared) {
        this(base, shared.nativeModules, shared.eventEmitter);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(eventEmitter);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : nativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }
}
