/*
 * Checks three props of the map view. Base map URLs are expected to become tiled layers below the
 * graphics layer and to make the hidden MapView visible. A complete region sets the extent, while
 * a region missing a field leaves it unchanged, and clientID reaches the runtime.
 */
package com.alrerex.saltlakecityut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.esri.android.map.Layer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.android.runtime.ArcGISRuntime;
import com.facebook.react.bridge.SimpleMap;

import org.junit.Test;

/** Base maps, region and client ID. */
public class PropsTest extends AppRun {
    @Test
    public void baseMapsGoUnderTheGraphicsAndShowTheMap() {
        ArcGISMap map = render(new SimpleMap());
        assertEquals(View.INVISIBLE, map.mapView.getVisibility());

        update(map, new SimpleMap().put("mappingUrlBaseMaps", "http://a.example/MapServer")
                .put("mappingUrlBaseMaps2", "http://b.example/MapServer"));

        Layer[] layers = map.mapView.getLayers();
        // Two base layers plus the graphics layer; index order is drawing order, so the base maps
        // come first.
        assertEquals(3, layers.length);
        assertEquals("http://a.example/MapServer", ((ArcGISTiledMapServiceLayer) layers[0]).getUrl());
        assertEquals("http://b.example/MapServer", ((ArcGISTiledMapServiceLayer) layers[1]).getUrl());
        assertSame(map.graphicsLayer, layers[2]);
        assertEquals(View.VISIBLE, map.mapView.getVisibility());
    }

    @Test
    public void regionSetsTheProjectedExtentAndAPartialRegionIsIgnored() {
        ArcGISMap map = render(new SimpleMap().put("region", region(40.76, -111.89, 0.01, 0.02)));
        // Each delta goes on both sides of the centre: longitude -111.89 ± 0.02 gives -111.91 to
        // -111.87, and latitude 40.76 ± 0.01 gives 40.75 to 40.77.
        double[] expected = {-111.91, 40.75, -111.87, 40.77};
        assertArrayEquals(expected, corners(map), 1e-6);

        SimpleMap partial = region(10, 10, 1, 1);
        // Without longitudeDelta the region is expected to be ignored, so the corners stay as
        // before.
        partial.toHashMap().remove("longitudeDelta");
        update(map, new SimpleMap().put("region", partial));
        assertArrayEquals(expected, corners(map), 1e-6);
    }

    @Test
    public void clientIdIsSetOnTheRuntime() {
        render(new SimpleMap().put("clientID", "abc"));
        assertEquals("abc", ArcGISRuntime.getClientId());
    }
}
