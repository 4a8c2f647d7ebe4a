/*
 * React Native view manager that exposes ArcGISMap under the name "ArcGISMap" and turns JS props
 * into map setup. createViewInstance stores the newest view in a field. The marker-image, base-map
 * and annotation setters act on that field, while staticMap and region use the view passed in. The
 * annotations prop is parsed into a list kept by the manager and pushed to the view. Markers are
 * drawn only after all four marker images are set; a network image load finishes on the handler
 * thread and triggers a redraw. Load failures are logged and reported to Sentry rather than
 * thrown.
 */
package com.alrerex.saltlakecityut;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.android.runtime.ArcGISRuntime;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

import java.beans.PropertyChangeSupport;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArcGISMapManager extends SimpleViewManager<ArcGISMap> {
    public static final String REACT_CLASS = "ArcGISMap";
    private static final String DEFAULT_LAYER = "http://services.arcgisonline.com/ArcGIS/rest/services/World_Street_Map/MapServer";
    /**
     * Replaced on each createViewInstance, so with several map instances, the setters that use
     * this field act on the newest one.
     */
    private ArcGISMap arcGISMap;
    private ArcGISMapModule arcGISMapModule;
    PropertyChangeSupport extentChangeListener = new PropertyChangeSupport(this);

    /**
     * Rebuilt in place by setAnnotations and handed to the view on each redraw, so an image load
     * that finishes later redraws the latest annotations.
     */
    private List<Annotation> annotations = new ArrayList<>();

    /**
     * getMarkerImage returns null until all four of these are non-null, so no marker is drawn
     * until every color has loaded.
     */
    public Drawable blackMarker;
    public Drawable blueMarker;
    public Drawable yellowMarker;
    public Drawable grayMarker;

    public ArcGISMapManager(ArcGISMapModule arcGISMapModule) {
        this.arcGISMapModule = arcGISMapModule;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public ArcGISMap createViewInstance(ThemedReactContext reactContext) {
        Log.v("ArcGISMap", "createViewInstance");
        this.arcGISMap = new ArcGISMap(reactContext, this.arcGISMapModule, this);
        return this.arcGISMap;
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Event names match the ones ArcGISMap passes to receiveEvent; JS receives them through
        // the onTap and onRegionChange props.
        return MapBuilder.of("tap", MapBuilder.of("registrationName", "onTap"),
                "regionChange", MapBuilder.of("registrationName", "onRegionChange"));
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("tap", 1);
    }


    @ReactProp(name = "clientID")
    public void setClientID(ArcGISMap view, String clientID) {
        // Sets a runtime-wide client id; the view argument plays no part.
        ArcGISRuntime.setClientId(clientID);
    }

    @ReactProp(name = "staticMap")
    public void setStaticMap(ArcGISMap view, boolean staticMap) {
        Log.v("ArcGISMap", "setStaticMap: " + staticMap);
        // A visible, clickable overlay covers the map and takes its touches, so the map does not
        // pan and taps become empty "tap" events.
        view.overlayView.setVisibility(staticMap ? View.VISIBLE : View.INVISIBLE);
        view.overlayView.setClickable(staticMap);
    }

    @ReactProp(name = "showCurrentLocation")
    public void setShowCurrentLocation(ArcGISMap view, boolean showCurrentLocation) {
        Log.v("ArcGISMap", "createViewInstance: " + showCurrentLocation);
    }

    @ReactProp(name = "region")
    public void setRegion(ArcGISMap view, ReadableMap region) {
        // Only acts when all four keys are present; otherwise the current extent is left as it is.
        if (region != null &&
                region.hasKey("latitude") &&
                region.hasKey("longitude") &&
                region.hasKey("latitudeDelta") &&
                region.hasKey("longitudeDelta")) {
            double lat = region.getDouble("latitude");
            double lng = region.getDouble("longitude");
            double latDelta = region.getDouble("latitudeDelta");
            double lngDelta = region.getDouble("longitudeDelta");
            Log.v("ArcGISMap", "SET REGION::: lat: " + lat + ", lng: " + lng);


            // The delta is applied on both sides, so the span is twice the delta. Example:
            // latitude 40.76 with latitudeDelta 0.05 gives 40.71 to 40.81.
            Point min = ArcGISMap.toWebMercatorFromGeographic(lng - lngDelta, lat - latDelta);
            Point max = ArcGISMap.toWebMercatorFromGeographic(lng + lngDelta, lat + latDelta);


            Log.v("ArcGISMap", "minX: " + min.getX());
            Log.v("ArcGISMap", "minY: " + min.getY());
            Log.v("ArcGISMap", "maxX: " + max.getX());
            Log.v("ArcGISMap", "maxY: " + max.getY());




            // Built from Web Mercator corners, the same coordinate space that annotations are
            // projected into.
            Envelope env = new Envelope(min.getX(), min.getY(), max.getX(), max.getY());
            view.mapView.setExtent(env);
        }
    }

    /**
     * Any key other than "blue", "yellow" or "gray", including "black", gets the black image.
     * While any image is missing, each call logs, sends an error event to Sentry and returns null.
     */
    public Drawable getMarkerImage(String marker) {

        Drawable markerImage = null;
        if (blackMarker != null &&
                blueMarker != null &&
                yellowMarker != null &&
                grayMarker != null) {
            if (marker.equals("blue")) {
                markerImage = blueMarker;
            } else if (marker.equals("yellow")) {
                markerImage = yellowMarker;
            } else if (marker.equals("gray")) {
                markerImage = grayMarker;
            } else {
                markerImage = blackMarker;
            }
        } else {
            Log.v("ArcGISMap", "No images loaded");
            EventBuilder msg = new EventBuilder().withMessage("ARCGIS: no images loaded").withLevel(Event.Level.ERROR);
            Event event = msg.getEvent();
            Sentry.capture(event);
        }

        return markerImage;
    }

    /**
     * Looks up a static int field by name through reflection, so the object passed to getInt is
     * ignored; a missing name or any other failure returns -1.
     */
    public int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @ReactProp(name = "markerImageBlack")
    public void setMarkerImageBlack(ArcGISMap view, final ReadableMap markerImage) {
        try {
            // A null map or a missing "uri" key throws here and is caught by the outer handler
            // below.
            final String uri = markerImage.getString("uri");
            // Created on the calling thread so the download thread can post its result back to it.
            final Handler handler = new Handler();
            // The whole uri string is used as the name of an R.drawable field.
            if (uri.startsWith("assets")) {
                // Context.getDrawable(int) only exists from API 21; older devices go through
                // Resources.getDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable dr = arcGISMap.getContext().getDrawable(getResId(uri, R.drawable.class));
                    Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                    // Resource images are scaled to 26x38 px. Only the field is set here, so the
                    // new image appears at the next annotations redraw.
                    this.blackMarker = new BitmapDrawable(arcGISMap.getContext().getResources(), Bitmap.createScaledBitmap(bitmap, 26, 38, true));
                } else {
                    Drawable dr = arcGISMap.getContext().getResources().getDrawable(getResId(uri, R.drawable.class));
                    Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                    this.blackMarker = new BitmapDrawable(arcGISMap.getContext().getResources(), Bitmap.createScaledBitmap(bitmap, 26, 38, true));
                }
            } else {
                // openStream blocks, so the download runs on a new thread and only the result is
                // handed back through the Handler.
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try (InputStream stream = new URL(uri).openStream()) {
                            // Unlike resource images, downloaded images keep their own size.
                            final Drawable marker = Drawable.createFromStream(stream, uri);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Set on the handler thread, then the markers are redrawn with
                                    // the current annotation list.
                                    blackMarker = marker;
                                    reloadAnnotations();
                                }
                            });
                        } catch (Exception error) {
                            // On failure, blackMarker keeps its earlier value, so markers stay
                            // hidden until every color has an image.
                            Log.e("ArcGISMap", "markerImageBlack error", error);
                            Sentry.capture(error);
                        }
                    }
                });

                th.start();
            }
        } catch (Exception error) {
            Log.e("ArcGISMap", "markerImageBlack error", error);
            Sentry.capture(error);
        }
    }

    @ReactProp(name = "markerImageBlue")
    public void setMarkerImageBlue(ArcGISMap view, final ReadableMap markerImage) {
        try {
            final String uri = markerImage.getString("uri");
            final Handler handler = new Handler();
            if (uri.startsWith("assets")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable dr = arcGISMap.getContext().getDrawable(getResId(uri, R.drawable.class));
                    Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                    this.blueMarker = new BitmapDrawable(arcGISMap.getContext().getResources(), Bitmap.createScaledBitmap(bitmap, 26, 38, true));
                } else {
                    Drawable dr = arcGISMap.getContext().getResources().getDrawable(getResId(uri, R.drawable.class));
                    Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                    this.blueMarker = new BitmapDrawable(arcGISMap.getContext().getResources(), Bitmap.createScaledBitmap(bitmap, 26, 38, true));
                }
            } else {
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try (InputStream stream = new URL(uri).openStream()) {
                            final Drawable marker = Drawable.createFromStream(stream, uri);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    blueMarker = marker;
                                    reloadAnnotations();
                                }
                            });
                        } catch (Exception error) {
                            Log.e("ArcGISMap", "markerImageBlue error", error);
                            Sentry.capture(error);
                        }
                    }
                });

                th.start();
            }
        } catch (Exception error) {
            Log.e("ArcGISMap", "markerImageBlue error", error);
            Sentry.capture(error);
        }
    }

    @ReactProp(name = "markerImageYellow")
    public void setMarkerImageYellow(ArcGISMap view, final ReadableMap markerImage) {
        try {
            final String uri = markerImage.getString("uri");
            final Handler handler = new Handler();
            if (uri.startsWith("assets")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable dr = arcGISMap.getContext().getDrawable(getResId(uri, R.drawable.class));
                    Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                    this.yellowMarker = new BitmapDrawable(arcGISMap.getContext().getResources(), Bitmap.createScaledBitmap(bitmap, 26, 38, true));
                } else {
                    Drawable dr = arcGISMap.getContext().getResources().getDrawable(getResId(uri, R.drawable.class));
                    Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                    this.yellowMarker = new BitmapDrawable(arcGISMap.getContext().getResources(), Bitmap.createScaledBitmap(bitmap, 26, 38, true));
                }
            } else {
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try (InputStream stream = new URL(uri).openStream()) {
                            final Drawable marker = Drawable.createFromStream(stream, uri);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    yellowMarker = marker;
                                    reloadAnnotations();
                                }
                            });
                        } catch (Exception error) {
                            Log.e("ArcGISMap", "markerImageYellow error", error);
                            Sentry.capture(error);
                        }
                    }
                });

                th.start();
            }
        } catch (Exception error) {
            Log.e("ArcGISMap", "markerImageYellow error", error);
            Sentry.capture(error);
        }
    }

    @ReactProp(name = "markerImageGray")
    public void setMarkerImageGray(ArcGISMap view, final ReadableMap markerImage) {
        try {
            final String uri = markerImage.getString("uri");
            final Handler handler = new Handler();
            if (uri.startsWith("assets")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable dr = arcGISMap.getContext().getDrawable(getResId(uri, R.drawable.class));
                    Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                    this.grayMarker = new BitmapDrawable(arcGISMap.getContext().getResources(), Bitmap.createScaledBitmap(bitmap, 26, 38, true));
                } else {
                    Drawable dr = arcGISMap.getContext().getResources().getDrawable(getResId(uri, R.drawable.class));
                    Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
                    this.grayMarker = new BitmapDrawable(arcGISMap.getContext().getResources(), Bitmap.createScaledBitmap(bitmap, 26, 38, true));
                }
            } else {
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try (InputStream stream = new URL(uri).openStream()) {
                            final Drawable marker = Drawable.createFromStream(stream, uri);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    grayMarker = marker;
                                    reloadAnnotations();
                                }
                            });
                        } catch (Exception error) {
                            Log.e("ArcGISMap", "markerImageGray error", error);
                            Sentry.capture(error);
                        }
                    }
                });

                th.start();
            }
        } catch (Exception error) {
            Log.e("ArcGISMap", "markerImageGray error", error);
            Sentry.capture(error);
        }
    }

    @ReactProp(name = "mappingUrlBaseMaps")
    public void setMappingUrlBaseMaps(ArcGISMap view, String mappingUrlBaseMaps) {
        Log.v("ArcGISMap", "setMappingUrlBaseMaps: " + mappingUrlBaseMaps);
        if (mappingUrlBaseMaps != null) {
            ArcGISTiledMapServiceLayer layer = new ArcGISTiledMapServiceLayer(mappingUrlBaseMaps);
            // Each non-null value adds another tiled layer at index 0, below the graphics layer
            // that was added first, so markers draw above it.
            arcGISMap.mapView.addLayer(layer, 0);
        }
    }

    @ReactProp(name = "mappingUrlBaseMaps2")
    public void setMappingUrlBaseMaps2(ArcGISMap view, String mappingUrlBaseMaps2) {
        Log.v("ArcGISMap", "setMappingUrlBaseMaps2: " + mappingUrlBaseMaps2);
        if (mappingUrlBaseMaps2 != null) {
            ArcGISTiledMapServiceLayer layer = new ArcGISTiledMapServiceLayer(mappingUrlBaseMaps2);
            // Index 1 depends on arrival order: after the first base map, the order is base map,
            // this layer, markers; if it comes first, it lands above the graphics layer.
            arcGISMap.mapView.addLayer(layer, 1);
        }
    }

    @ReactProp(name = "annotations")
    public void setAnnotations(ArcGISMap view, ReadableArray annotationObjects) {
        // The same list is rebuilt in place (left empty when the prop is null) and handed to the
        // view on every reload, so later image loads redraw the current annotations.
        annotations.clear();

        Log.v("ArcGISMap", "setAnnotations: " + annotationObjects);
        // A null array skips the loop, leaving the list empty, so the redraw clears every marker.
        for (int i = 0; annotationObjects != null && i < annotationObjects.size(); i++) {
            ReadableMap map = annotationObjects.getMap(i);
            // The id falls back to 0 and the marker to "black" when the key is missing or
            // unreadable. Latitude and longitude have no fallback.
            int id = 0;
            String marker = "black";
            try {
                id = map.getInt("id");
            } catch (Exception ex) {

            }
            try {
                marker = map.getString("marker");
            } catch (Exception ex) {

            }

            annotations.add(new Annotation(id, map.getDouble("latitude"), map.getDouble("longitude"), marker));
        }
        // If the marker images are not all loaded yet, nothing is drawn now; the list waits for
        // the next image load to trigger a redraw.
        reloadAnnotations();
    }

    /**
     * Called from the annotations setter and from posted image loads, always handing over the same
     * shared list.
     */
    private void reloadAnnotations() {
        arcGISMap.setAnnotations(annotations);
    }
}
