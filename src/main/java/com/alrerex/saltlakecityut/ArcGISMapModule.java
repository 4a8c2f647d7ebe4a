package com.alrerex.saltlakecityut;

import com.esri.android.map.MapView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The map's native module. It keeps the MapView of the latest ArcGISMap view.
 */
public class ArcGISMapModule extends ReactContextBaseJavaModule {
    MapView mapView;

    public ArcGISMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ArcGISMapModule";
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }
}
