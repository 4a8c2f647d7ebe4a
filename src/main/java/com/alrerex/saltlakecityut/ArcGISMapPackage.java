/*
 * Registers one ArcGISMapModule and one ArcGISMapManager built around it with React Native.
 * createNativeModules must run before createViewManagers, because the manager receives whatever
 * arcGISMapModule holds at that moment, which is null before the first call.
 */
package com.alrerex.saltlakecityut;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Hands React Native the map's native module and the "ArcGISMap" view manager, which holds that
 * same module.
 */
public class ArcGISMapPackage implements ReactPackage {
    /**
     * Shared by both factory methods; each createNativeModules call replaces it, so later managers
     * get the newest module.
     */
    private ArcGISMapModule arcGISMapModule;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        arcGISMapModule = new ArcGISMapModule(reactContext);
        return Collections.<NativeModule>singletonList(arcGISMapModule);
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new ArcGISMapManager(arcGISMapModule));
    }
}
