/*
 * Wraps an ArcGIS MapView and a transparent overlay view in one layout and reports user actions to
 * React Native as "tap" and "regionChange" events. The map stays hidden until a layer loads. A tap
 * on the map sends its latitude and longitude, plus the id of a marker graphic near the tap when
 * there is one. When the overlay is visible, it takes taps instead and sends "tap" with an empty
 * payload. Pan and pinch moves share one Handler and pending Runnable, so a region report fires
 * only after gestures stop. Annotations are redrawn by clearing the graphics layer and adding a
 * picture marker for each annotation whose image the manager can supply.
 */
package com.alrerex.saltlakecityut;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnPinchListener;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArcGISMap extends RelativeLayout {

    /**
     * Bound to the looper of the thread that builds the view, so delayed region reports run on
     * that same thread.
     */
    public Handler regionChangeHandler = new Handler();
    /**
     * The single pending region report, or null; pan, pinch and handleRegionChange all cancel it
     * before scheduling anew, so only the latest gesture's report can fire.
     */
    public Runnable regionChangedRunnable;
    /**
     * Created in setupMapView, which the constructor runs, so setAnnotations can rely on it being
     * non-null.
     */
    public GraphicsLayer graphicsLayer;
    public ArcGISMapModule arcGISMapModule;
    public ArcGISMapManager manager;
    public MapView mapView;
    public View overlayView;

    public ArcGISMap(Context context, ArcGISMapModule arcGISMapModule, ArcGISMapManager manager) {
        super(context);

        this.arcGISMapModule = arcGISMapModule;
        this.manager = manager;

        mapView = new MapView(context);
        // mapView must be assigned before setupMapView, which configures it and creates the
        // graphics layer on it.
        this.setupMapView();

        overlayView = new View(context);
        this.setupOverlayView();

        // Both children fill the layout; the overlay is added after the map, so it sits on top and
        // gets touches first when visible.
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Shows while the map is still invisible, waiting for its first layer to load.
        this.setBackgroundColor(Color.LTGRAY);

        this.addView(mapView, lp);
        this.addView(overlayView, lp);
    }


    public void setAnnotations(List<Annotation> annotations) {
        Log.v("ArcGISMap", "Removing all graphics layers");
        // Clearing first makes the layer mirror the given list exactly; an empty list just removes
        // every marker.
        graphicsLayer.removeAll();

        for (Annotation annotation : annotations) {
            addAnnotation(annotation);
        }
    }

    private void addAnnotation(Annotation annotation) {
        // Null until the manager has all four marker images, in which case this annotation is
        // skipped and nothing is drawn for it.
        Drawable marker = manager.getMarkerImage(annotation.marker);

        if (marker != null) {
            Log.v("ArcGISMap", "We found a marker: " + marker);

            PictureMarkerSymbol symbol = new PictureMarkerSymbol(marker);
            // Shifts the image vertically by half its height (19 px for a 38 px marker), so the
            // location is matched by an edge of the image rather than its center.
            symbol.setOffsetY((float) (marker.getIntrinsicHeight()/2.0));

            // Longitude goes first because it is the x coordinate.
            Point pt = toWebMercatorFromGeographic(annotation.longitude, annotation.latitude);
            Map<String, Object> attr = new HashMap<>();
            // Read back by the tap listener; an id of 0 is stored but never reported, since the
            // listener requires an id above zero.
            attr.put("id", annotation.id);
            Graphic graphic = new Graphic(pt, symbol, attr);
            graphicsLayer.addGraphic(graphic);
        }
    }

    private void setupOverlayView() {
        // Starts hidden; the staticMap prop makes it visible and clickable.
        overlayView.setVisibility(View.INVISIBLE);
        overlayView.setBackgroundColor(Color.TRANSPARENT);

        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WritableMap event = Arguments.createMap();
                ReactContext reactContext = (ReactContext) getContext();
                // Unlike a map tap, this event carries no point, so JS can tell a tap on a static
                // map apart.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "tap", event);
            }
        });
    }

    private void setupMapView() {
        this.graphicsLayer = new GraphicsLayer();

        // Kept hidden until a layer reports LAYER_LOADED, so no blank map shows before then.
        mapView.setVisibility(View.INVISIBLE);
        mapView.setAllowRotationByPinch(false);
        mapView.enableWrapAround(true);
        mapView.addLayer(graphicsLayer);
        // The module gets this MapView reference as soon as it is created.
        arcGISMapModule.setMapView(mapView);

        mapView.setOnStatusChangedListener(new OnStatusChangedListener() {
            @Override
            public void onStatusChanged(Object o, STATUS status) {
                // Any loaded layer reveals the map; later loads set the same visibility again.
                if (status == STATUS.LAYER_LOADED) {
                    mapView.setVisibility(View.VISIBLE);
                }
            }
        });

        mapView.setOnSingleTapListener(new OnSingleTapListener() {
            @Override
            public void onSingleTap(float x, float y) {
                // Screen pixels go to map (Web Mercator) coordinates, and then to longitude (x)
                // and latitude (y).
                Point mappoint = mapView.toMapPoint(x, y);
                Point geoPoint = toGeographicFromWebMercator(mappoint.getX(), mappoint.getY());

                WritableMap event = Arguments.createMap();
                WritableMap point = Arguments.createMap();
                point.putDouble("latitude", geoPoint.getY());
                point.putDouble("longitude", geoPoint.getX());

                // Hit test with a 40-pixel tolerance; only the first graphic found is considered.
                int [] graphics = graphicsLayer.getGraphicIDs(x, y, 40);
                Log.v("ArcGIS", "Graphics length: " + graphics.length);
                // The id is added only when the hit graphic has an id attribute greater than zero;
                // otherwise the event carries just the coordinates.
                if (graphics != null &&
                        graphics.length > 0 &&
                        graphicsLayer.getGraphic(graphics[0]).getAttributeValue("id") != null &&
                        ((Integer)graphicsLayer.getGraphic(graphics[0]).getAttributeValue("id")).intValue() > 0) {

                    point.putInt("id", (Integer) graphicsLayer.getGraphic(graphics[0]).getAttributeValue("id"));
                }

                event.putMap("point", point);
                ReactContext reactContext = (ReactContext) getContext();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "tap", event);
            }
        });

        mapView.setOnPanListener(new OnPanListener() {
            @Override
            public void prePointerMove(float v, float v1, float v2, float v3) {
                // Drops any pending report at the start of each move; postPointerMove then
                // schedules a fresh one, so the report waits for the last move.
                if (regionChangedRunnable != null) {
                    regionChangeHandler.removeCallbacks(regionChangedRunnable);
                    regionChangedRunnable = null;
                }
            }

            @Override
            public void postPointerMove(float v, float v1, float v2, float v3) {
                handleRegionChange();
            }

            @Override
            public void prePointerUp(float v, float v1, float v2, float v3) {

            }

            @Override
            public void postPointerUp(float v, float v1, float v2, float v3) {

            }
        });

        mapView.setOnPinchListener(new OnPinchListener() {
            @Override
            public void prePointersDown(float v, float v1, float v2, float v3, double v4) {

            }

            @Override
            public void postPointersDown(float v, float v1, float v2, float v3, double v4) {

            }

            @Override
            public void prePointersMove(float v, float v1, float v2, float v3, double v4) {
                // Same cancellation as for pans, so pinch zooms also delay the report until the
                // gesture stops.
                if (regionChangedRunnable != null) {
                    regionChangeHandler.removeCallbacks(regionChangedRunnable);
                    regionChangedRunnable = null;
                }
            }

            @Override
            public void postPointersMove(float v, float v1, float v2, float v3, double v4) {
                handleRegionChange();
            }

            @Override
            public void prePointersUp(float v, float v1, float v2, float v3, double v4) {

            }

            @Override
            public void postPointersUp(float v, float v1, float v2, float v3, double v4) {

            }
        });
    }

    /**
     * Debounces region reports: each call replaces the pending runnable, so only the last call
     * within a 3-second window produces an event.
     */
    private void handleRegionChange() {
        if (regionChangedRunnable != null) {
            regionChangeHandler.removeCallbacks(regionChangedRunnable);
            regionChangedRunnable = null;
        }

        // Report the visible region once the map has been still for a while
        regionChangedRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Envelope envelope = new Envelope();
                    Polygon extent = mapView.getExtent();

                    // Before the map has an extent, the report is skipped and no event is sent.
                    if (extent != null) {
                        extent.queryEnvelope(envelope);
                        double minX = envelope.getXMin();
                        double minY = envelope.getYMin();
                        double maxX = envelope.getXMax();
                        double maxY = envelope.getYMax();

                        // Projecting the two envelope corners gives the south-west and north-east
                        // bounds as longitude (x) and latitude (y).
                        Point minPoint = toGeographicFromWebMercator(minX, minY);
                        Point maxPoint = toGeographicFromWebMercator(maxX, maxY);

                        WritableMap event = Arguments.createMap();
                        WritableMap region = Arguments.createMap();
                        region.putDouble("minLat", minPoint.getY());
                        region.putDouble("minLng", minPoint.getX());
                        region.putDouble("maxLat", maxPoint.getY());
                        region.putDouble("maxLng", maxPoint.getX());

                        event.putMap("region", region);
                        ReactContext reactContext = (ReactContext) getContext();
                        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "regionChange", event);
                    }

                } catch (Exception ex) {
                    // Errors are logged and not rethrown, so a failed report does not escape into
                    // the Handler's looper.
                    Log.e("ArcGISMap", "regionChange error", ex);
                }
            }
        };

        // Example: moves at 0 s and 1 s cancel the first report, so a single event is sent at 4 s.
        regionChangeHandler.postDelayed(regionChangedRunnable, 3000);
    }

    /**
     * Projects a WGS84 longitude/latitude pair to Web Mercator, the space annotations and extents
     * use on this map.
     */
    public static Point toWebMercatorFromGeographic(double longitude, double latitude) {
        SpatialReference sr1 = SpatialReference.create(SpatialReference.WKID_WGS84);
        SpatialReference sr2 = SpatialReference.create(SpatialReference.WKID_WGS84_WEB_MERCATOR);

        Point pt = new Point(longitude, latitude);
        return (Point) GeometryEngine.project(pt, sr1, sr2);
    }

    /**
     * Inverse of toWebMercatorFromGeographic: takes Web Mercator x and y and returns a point with
     * longitude as x and latitude as y.
     */
    public static Point toGeographicFromWebMercator(double X, double Y) {
        SpatialReference sr1 = SpatialReference.create(SpatialReference.WKID_WGS84_WEB_MERCATOR);
        SpatialReference sr2 = SpatialReference.create(SpatialReference.WKID_WGS84);

        Point pt = new Point(X, Y);
        return (Point) GeometryEngine.project(pt, sr1, sr2);
    }
}
