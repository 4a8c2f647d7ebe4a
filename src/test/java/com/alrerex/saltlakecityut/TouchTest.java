/*
 * Drives the map with built touch events and checks the events it sends to JavaScript. A tap is
 * expected to report its point in degrees, plus the id of a pin it hits when that id is positive.
 * A static map answers a tap with an empty event, and a pan or pinch sends one region change 3 s
 * after the last move, and only when the map has an extent. Expected numbers follow from MapView
 * stretching the extent over the view's pixels.
 */
package com.alrerex.saltlakecityut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.SimpleArray;
import com.facebook.react.bridge.SimpleMap;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Taps on the map, taps on a static map, and region changes. */
public class TouchTest extends AppRun {
    /**
     * Pin 7 at 40.765, -111.9 and a pin with no id at 40.755, -111.88; both lie inside the region
     * when withRegion is set.
     */
    private ArcGISMap renderMap(boolean withRegion) {
        SimpleMap props = assetMarkers(new SimpleMap().put("mappingUrlBaseMaps", BASE_MAP));
        if (withRegion) {
            props.put("region", region(40.76, -111.89, 0.01, 0.02));
        }
        return render(props.put("annotations", new SimpleArray(
                new SimpleMap().put("id", 7).put("latitude", 40.765).put("longitude", -111.9),
                new SimpleMap().put("latitude", 40.755).put("longitude", -111.88))));
    }

    private static Point screenPoint(ArcGISMap map, double latitude, double longitude) {
        // Longitude goes first into Web Mercator, and the point is then mapped to pixels through
        // the current extent, which must be set.
        return map.mapView.toScreenPoint(ArcGISMap.toWebMercatorFromGeographic(longitude, latitude));
    }

    @Test
    public void tapSendsThePointAndThePositiveIdOfThePinHit() {
        ArcGISMap map = renderMap(true);
        List<WritableMap> taps = activity.getEvents("onTap");

        Point pin = screenPoint(map, 40.765, -111.9);
        // A tap 3 px right of pin 7 is expected still to hit it, but the reported point is where
        // the finger landed, not the pin.
        tap(map, (float) pin.getX() + 3, (float) pin.getY());
        ReadableMap point = taps.get(0).getMap("point");
        assertEquals(7, point.getInt("id"));
        assertEquals(40.765, point.getDouble("latitude"), 1e-6);
        // The region is 0.04 degrees wide over getWidth() pixels, so 3 px adds 0.04 * 3 / width
        // degrees of longitude; latitude is unchanged because y is the pin's.
        assertEquals(-111.9 + 0.04 * 3 / map.getWidth(), point.getDouble("longitude"), 1e-6);

        // Near the top-left corner, away from both pins: no id is expected, and latitude is close
        // to the top edge at 40.77.
        tap(map, 5, 5);
        assertFalse(taps.get(1).getMap("point").hasKey("id"));
        assertEquals(40.77, taps.get(1).getMap("point").getDouble("latitude"), 1e-3);

        Point unnumbered = screenPoint(map, 40.755, -111.88);
        tap(map, (float) unnumbered.getX(), (float) unnumbered.getY());
        // The pin without an id has id 0, which is not positive, so no id is sent.
        assertFalse(taps.get(2).getMap("point").hasKey("id"));
        assertEquals(3, taps.size());
    }

    @Test
    public void staticMapTurnsTouchesIntoEmptyTaps() {
        ArcGISMap map = renderMap(true);
        List<WritableMap> taps = activity.getEvents("onTap");
        // staticMap is expected to show a clickable overlay that takes every touch and sends onTap
        // with an empty map.
        update(map, new SimpleMap().put("staticMap", true));
        assertEquals(View.VISIBLE, map.overlayView.getVisibility());
        assertTrue(map.overlayView.isClickable());
        tap(map, 100, 100);
        assertTrue(((SimpleMap) taps.get(0)).toHashMap().isEmpty());

        update(map, new SimpleMap().put("staticMap", false));
        // Turning it off hides the overlay, so touches reach MapView again and a tap carries a
        // point.
        assertEquals(View.INVISIBLE, map.overlayView.getVisibility());
        tap(map, 100, 100);
        assertTrue(taps.get(1).hasKey("point"));
    }

    @Test
    public void panOrPinchSendsOneRegionChange3sAfterTheLastMoveOnlyWithAnExtent() {
        ArcGISMap map = renderMap(true);
        List<WritableMap> changes = activity.getEvents("onRegionChange");
        touch(map, MotionEvent.ACTION_DOWN, 100, 100);
        touch(map, MotionEvent.ACTION_MOVE, 150, 120);
        // The 2 s gap between moves shows that the wait restarts with each move instead of running
        // from the first move.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        touch(map, MotionEvent.ACTION_MOVE, 200, 140);
        touch(map, MotionEvent.ACTION_UP, 200, 140);
        // At 2.9 s after the last move nothing has been sent, although 4.9 s have passed since the
        // first move; 0.2 s more passes the 3 s mark.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(0, changes.size());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, changes.size());
        // Dragged right and down by 100 x 40 px of a 0.04 x 0.02 degree map.
        assertRegion(map, changes.get(0), -111.91 - 0.04 * 100 / map.getWidth());

        Envelope before = extent(map);
        touch(map, MotionEvent.ACTION_DOWN, 100, 200);
        // The second finger goes down at index 1; MapView marks the gesture as moved, so the final
        // UP is not reported as a tap.
        touch(map, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 200, 200, 200);
        // The fingers go from 100 px apart to 200 px apart, so the factor is 100 / 200 = 0.5 and
        // the extent halves about its centre.
        touch(map, MotionEvent.ACTION_MOVE, 50, 200, 250, 200);
        // After this event MapView keeps only the finger that stays down, at 50, 200.
        touch(map, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 200, 250, 200);
        touch(map, MotionEvent.ACTION_UP, 50, 200);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, changes.size());
        assertEquals(before.getWidth() / 2, extent(map).getWidth(), 1e-6);
        // The expected minimum longitude is read back from the new extent, because the pinch moved
        // both edges toward the centre.
        assertRegion(map, changes.get(1), ArcGISMap.toGeographicFromWebMercator(extent(map).getXMin(), 0).getX());
        // Neither gesture produced a tap, because both set the moved flag.
        assertEquals(0, activity.getEvents("onTap").size());

        // Without a region MapView has no extent, so the moves change nothing and the shared count
        // stays at 2 even after 4 s.
        ArcGISMap withoutExtent = renderMap(false);
        touch(withoutExtent, MotionEvent.ACTION_DOWN, 100, 100);
        touch(withoutExtent, MotionEvent.ACTION_MOVE, 150, 120);
        touch(withoutExtent, MotionEvent.ACTION_UP, 150, 120);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(2, changes.size());
    }

    /** The event's region is the map's extent in degrees, with the expected minimum longitude. */
    private static void assertRegion(ArcGISMap map, WritableMap event, double minLng) {
        double[] corners = corners(map);
        ReadableMap region = event.getMap("region");
        assertEquals(minLng, region.getDouble("minLng"), 1e-9);
        assertEquals(corners[1], region.getDouble("minLat"), 1e-9);
        assertEquals(corners[2], region.getDouble("maxLng"), 1e-9);
        assertEquals(corners[3], region.getDouble("maxLat"), 1e-9);
    }
}
