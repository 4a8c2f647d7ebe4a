/*
 * Base for the Robolectric tests: before each test it launches MainActivity, and its helpers
 * create or update an ArcGISMap through the activity by view name and props, then drain the main
 * looper so posted work has run before any assert. Other helpers build region and marker-image
 * props, read the map's extent back in degrees, and build touch events that are dispatched
 * straight to the map view.
 */
package com.alrerex.saltlakecityut;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.facebook.react.bridge.SimpleMap;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app and renders an "ArcGISMap" the way the JavaScript side does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    /**
     * Base map URL for tests that need a base layer; the layer class here only stores it.
     */
    static final String BASE_MAP = "http://tiles.example/MapServer";

    MainActivity activity;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so its React context exists
        // before any view is rendered.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    ArcGISMap render(SimpleMap props) {
        ArcGISMap map = (ArcGISMap) activity.createView("ArcGISMap", props);
        idle();
        return map;
    }

    void update(ArcGISMap map, SimpleMap props) {
        activity.updateView(map.getId(), props);
        idle();
    }

    static void idle() {
        // Robolectric's paused main looper holds posted runnables until idled; this runs those
        // already due without moving the clock, so delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Envelope extent(ArcGISMap map) {
        Envelope extent = new Envelope();
        // getExtent gives null until an extent is set, so callers need a map that was given a
        // region.
        map.mapView.getExtent().queryEnvelope(extent);
        return extent;
    }

    /** The extent's corners in degrees: min longitude, min latitude, max longitude, max latitude. */
    static double[] corners(ArcGISMap map) {
        Envelope extent = extent(map);
        // The extent is in Web Mercator units; both corners are projected back, with x becoming
        // longitude and y latitude.
        Point min = ArcGISMap.toGeographicFromWebMercator(extent.getXMin(), extent.getYMin());
        Point max = ArcGISMap.toGeographicFromWebMercator(extent.getXMax(), extent.getYMax());
        return new double[] {min.getX(), min.getY(), max.getX(), max.getY()};
    }

    static SimpleMap region(double latitude, double longitude, double latitudeDelta, double longitudeDelta) {
        return new SimpleMap().put("latitude", latitude).put("longitude", longitude)
                .put("latitudeDelta", latitudeDelta).put("longitudeDelta", longitudeDelta);
    }

    static SimpleMap uri(String uri) {
        return new SimpleMap().put("uri", uri);
    }

    /** Adds the props that load all four marker images from the app's drawables. */
    static SimpleMap assetMarkers(SimpleMap props) {
        return props.put("markerImageBlack", uri("assets_marker_black"))
                .put("markerImageBlue", uri("assets_marker_blue"))
                .put("markerImageYellow", uri("assets_marker_yellow"))
                .put("markerImageGray", uri("assets_marker_gray"));
    }

    /** Sends one touch event; xy holds x and y of each finger. */
    static void touch(ArcGISMap map, int action, float... xy) {
        // Values come in x, y pairs; an odd trailing value is dropped by the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array index, so finger i keeps id i across all events of one
            // gesture.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
        idle();
    }

    static void tap(ArcGISMap map, float x, float y) {
        // DOWN then UP at the same point with no MOVE leaves MapView's moved flag false, so it
        // reports a single tap.
        touch(map, MotionEvent.ACTION_DOWN, x, y);
        touch(map, MotionEvent.ACTION_UP, x, y);
    }
}
