/*
 * Stand-in for React Native's ReactActivity (React Native's bridge cannot run here). It starts the
 * app's packages as the host would, and does the JavaScript side's part: it creates views by
 * their manager's name and applies their props through the @ReactProp setters. Events that
 * reach JavaScript are logged and kept under their registration name.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.SimpleMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReactActivity extends Activity {
    private static final String TAG = "ReactNative";

    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final Map<String, ViewManager> viewManagers = new HashMap<>();
    private final Map<Integer, ViewManager> managersByTag = new HashMap<>();
    private final Map<String, String> registrationNames = new HashMap<>();
    private final Map<String, List<WritableMap>> events = new HashMap<>();
    private ReactApplicationContext reactContext;
    private FrameLayout rootView;
    private int nextTag = 2;

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reactContext = new ReactApplicationContext(this, nativeModules, (targetTag, eventName, event) -> {
            String name = registrationNames.containsKey(eventName) ? registrationNames.get(eventName) : eventName;
            Log.i(TAG, "Event " + name + " from view " + targetTag + ": " + event);
            getEvents(name).add(event);
        });
        List<ReactPackage> packages = ((ReactApplication) getApplication()).getReactNativeHost().getPackages();
        for (ReactPackage reactPackage : packages) {
            nativeModules.addAll(reactPackage.createNativeModules(reactContext));
        }
        for (ReactPackage reactPackage : packages) {
            for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
                viewManagers.put(manager.getName(), manager);
                Map<String, Map<String, String>> types = manager.getExportedCustomDirectEventTypeConstants();
                if (types != null) {
                    for (Map.Entry<String, Map<String, String>> type : types.entrySet()) {
                        registrationNames.put(type.getKey(), type.getValue().get("registrationName"));
                    }
                }
            }
        }
        rootView = new FrameLayout(this);
        setContentView(rootView);
        Log.i(TAG, "Running application \"" + getMainComponentName() + "\" with view managers " + viewManagers.keySet());
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    public ViewManager getViewManager(String name) {
        return viewManagers.get(name);
    }

    /** The events sent to JavaScript under this registration name, in order; the list grows as they come. */
    public List<WritableMap> getEvents(String registrationName) {
        return events.computeIfAbsent(registrationName, key -> new ArrayList<>());
    }

    /** Creates a view as JavaScript would render one, fills the root with it and applies its props. */
    public View createView(String name, SimpleMap props) {
        ViewManager manager = viewManagers.get(name);
        View view = manager.createViewInstance(new ThemedReactContext(reactContext, this));
        int tag = nextTag++;
        view.setId(tag);
        managersByTag.put(tag, manager);
        rootView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Log.i(TAG, "Created " + name + " as view " + tag);
        updateView(tag, props);
        return view;
    }

    /** Applies props in their map's order through the manager's setters of the same name. */
    public void updateView(int tag, SimpleMap props) {
        ViewManager manager = managersByTag.get(tag);
        View view = rootView.findViewById(tag);
        for (Map.Entry<String, Object> prop : props.toHashMap().entrySet()) {
            Method setter = findSetter(manager, prop.getKey());
            if (setter == null) {
                Log.w(TAG, "View " + tag + " has no prop " + prop.getKey());
                continue;
            }
            Log.i(TAG, "View " + tag + ": " + prop.getKey() + " = " + prop.getValue());
            try {
                boolean flag = setter.getParameterTypes()[1] == boolean.class;
                // Only boolean setters get a converted value, with anything but true giving false;
                // other values pass as stored, numbers as Double, where React Native converts each
                // prop to the setter's parameter type.
                setter.invoke(manager, view, flag ? (Object) Boolean.TRUE.equals(prop.getValue()) : prop.getValue());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Setting " + prop.getKey() + " failed", e);
            }
        }
    }

    private static Method findSetter(ViewManager manager, String name) {
        for (Method method : manager.getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(name)) {
                return method;
            }
        }
        return null;
    }
}
