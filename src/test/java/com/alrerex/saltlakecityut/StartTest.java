/*
 * Renders a map with a region, a base map, marker images and two annotations, then checks how the
 * parts are wired. The view is expected to hold the manager registered as ArcGISMap and the React
 * context's ArcGISMapModule, and that module is expected to hold the view's MapView.
 */
package com.alrerex.saltlakecityut;

import static org.junit.Assert.assertSame;

import com.facebook.react.bridge.SimpleArray;
import com.facebook.react.bridge.SimpleMap;

import org.junit.Test;

/** The start; run alone, it is also the README's start of the app. */
public class StartTest extends AppRun {
    @Test
    public void appStartsAndRendersTheRegisteredMapWithProps() {
        SimpleMap props = assetMarkers(new SimpleMap()
                .put("region", region(40.76, -111.89, 0.01, 0.02))
                .put("mappingUrlBaseMaps", BASE_MAP))
                .put("annotations", new SimpleArray(
                new SimpleMap().put("id", 7).put("latitude", 40.76).put("longitude", -111.89).put("marker", "blue"),
                new SimpleMap().put("latitude", 40.77).put("longitude", -111.88)));
        ArcGISMap map = render(props);

        ArcGISMapModule module = activity.getReactContext().getNativeModule(ArcGISMapModule.class);
        assertSame(activity.getViewManager("ArcGISMap"), map.manager);
        assertSame(module, map.arcGISMapModule);
        assertSame(map.mapView, module.mapView);
    }
}
