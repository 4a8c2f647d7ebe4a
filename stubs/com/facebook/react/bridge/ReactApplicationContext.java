/* Stand-in for React Native's ReactApplicationContext: the app-wide ReactContext. */
package com.facebook.react.bridge;

import android.content.Context;

import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.List;

/**
 * React Native's own constructor takes only a Context.
 */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context base, List<NativeModule> nativeModules, RCTEventEmitter eventEmitter) {
        super(base, nativeModules, eventEmitter);
    }
}
