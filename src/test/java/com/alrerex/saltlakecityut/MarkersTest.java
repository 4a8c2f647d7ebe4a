/*
 * Checks how the map's manager loads the four marker images and turns annotation props into
 * graphics. Images named by drawable are expected at 26 by 38 pixels once rendering returns, while
 * file URIs load on another thread and report failures as Sentry events, which the test collects.
 * Annotations are expected to be drawn only when all four images exist, and each update replaces
 * the graphics.
 */
package com.alrerex.saltlakecityut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.facebook.react.bridge.SimpleArray;
import com.facebook.react.bridge.SimpleMap;

import io.sentry.Sentry;
import io.sentry.event.Event;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Marker images and annotations. */
public class MarkersTest extends AppRun {
    /**
     * Copy-on-write because events can be added from the image-loading thread while the test
     * thread reads the list.
     */
    private final List<Event> sentryEvents = new CopyOnWriteArrayList<>();

    /** Each test adds one; a callback passes the event on (List.add gives true), so every test sees it. */
    @Before
    public void catchSentryEvents() {
        Sentry.getStoredClient().addShouldSendEventCallback(sentryEvents::add);
    }

    @Test
    public void assetMarkersLoadScaledFromTheAppsDrawables() {
        ArcGISMapManager manager = render(assetMarkers(new SimpleMap())).manager;

        assertSame(manager.blueMarker, manager.getMarkerImage("blue"));
        assertSame(manager.yellowMarker, manager.getMarkerImage("yellow"));
        assertSame(manager.grayMarker, manager.getMarkerImage("gray"));
        // There is no red image prop; red is expected to fall back to the black marker.
        assertSame(manager.blackMarker, manager.getMarkerImage("red"));
        // Opaque ARGB values expected at pixel (13, 13), the middle column of a 26-pixel-wide
        // marker, in the same order as the markers array.
        int[] colors = {0xff000000, 0xff1e5ae6, 0xfffad200, 0xff8c8c8c};
        Drawable[] markers = {manager.blackMarker, manager.blueMarker, manager.yellowMarker, manager.grayMarker};
        for (int i = 0; i < 4; i++) {
            assertEquals(26, markers[i].getIntrinsicWidth());
            assertEquals(38, markers[i].getIntrinsicHeight());
            assertEquals(colors[i], ((BitmapDrawable) markers[i]).getBitmap().getPixel(13, 13));
        }
    }

    @Test
    public void urlMarkersLoadOnAThreadAndRedrawAndFailuresGoToSentry() throws Exception {
        SimpleMap props = assetMarkers(new SimpleMap());
        // Black is left out so that the first render has no black marker.
        props.toHashMap().remove("markerImageBlack");
        ArcGISMap map = render(props.put("annotations",
                new SimpleArray(new SimpleMap().put("latitude", 40.76).put("longitude", -111.89))));
        // Cleared so that only the event from the bad file URI below is checked; the render itself
        // may already report missing images.
        sentryEvents.clear();

        update(map, new SimpleMap().put("markerImageBlack", uri("file:/no/such/marker.png")));
        // Polls for at most 250 × 20 ms = 5 s for the background load to report its failure.
        for (int i = 0; i < 250 && sentryEvents.isEmpty(); i++) {
            Thread.sleep(20);
        }
        idle();
        assertTrue(sentryEvents.get(0).getMessage().contains("no/such/marker.png"));
        assertNull(map.manager.blackMarker);

        // A real PNG given as a file: URI, so it is loaded as a URL and not looked up as a
        // drawable.
        String png = new File("src/main/res/drawable/assets_marker_blue.png").toURI().toString();
        update(map, new SimpleMap().put("markerImageBlack", uri(png)));
        // Idles on each pass so that a result posted back to the main thread gets applied while
        // polling.
        for (int i = 0; i < 250 && map.manager.blackMarker == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(map.manager.blackMarker);
        // With black now present all four images exist, so the single annotation from the first
        // render is expected to be drawn.
        assertEquals(1, map.graphicsLayer.getGraphicIDs().length);
    }

    @Test
    public void annotationsWaitForAllFourImagesThenReplaceTheGraphics() {
        SimpleMap props = assetMarkers(new SimpleMap());
        props.toHashMap().remove("markerImageGray");
        SimpleArray annotations = new SimpleArray(
                new SimpleMap().put("id", 7).put("latitude", 40.76).put("longitude", -111.89).put("marker", "blue"),
                new SimpleMap().put("latitude", 40.77).put("longitude", -111.88));
        ArcGISMap map = render(props.put("annotations", annotations));
        // Gray is missing, so nothing is drawn and the test expects a Sentry message.
        assertEquals(0, map.graphicsLayer.getGraphicIDs().length);
        assertEquals("ARCGIS: no images loaded", sentryEvents.get(0).getMessage());

        // The annotations are sent once with the missing image and once more on their own; the
        // graphics are checked after both updates.
        update(map, new SimpleMap().put("markerImageGray", uri("assets_marker_gray")).put("annotations", annotations));
        update(map, new SimpleMap().put("annotations", annotations));

        int[] ids = map.graphicsLayer.getGraphicIDs();
        assertEquals(2, ids.length);
        Graphic first = map.graphicsLayer.getGraphic(ids[0]);
        Graphic second = map.graphicsLayer.getGraphic(ids[1]);
        assertEquals(7, first.getAttributeValue("id"));
        // An annotation with no id is expected to carry id 0 and the black marker.
        assertEquals(0, second.getAttributeValue("id"));
        assertSame(map.manager.blueMarker, first.getSymbol().getDrawable());
        assertSame(map.manager.blackMarker, second.getSymbol().getDrawable());
        // Longitude comes first, so x comes from -111.88 and y from 40.77.
        Point expected = ArcGISMap.toWebMercatorFromGeographic(-111.88, 40.77);
        assertEquals(expected.getX(), ((Point) second.getGeometry()).getX(), 1e-6);
        assertEquals(expected.getY(), ((Point) second.getGeometry()).getY(), 1e-6);

        // A null annotations prop is expected to remove every graphic.
        update(map, new SimpleMap().put("annotations", null));
        assertEquals(0, map.graphicsLayer.getGraphicIDs().length);
    }
}
