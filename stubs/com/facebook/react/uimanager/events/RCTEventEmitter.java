/* Stand-in for React Native's RCTEventEmitter: the JavaScript module that views send events to. */
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
