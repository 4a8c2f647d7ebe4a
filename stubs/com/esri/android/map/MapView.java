/*
 * Stand-in for the ArcGIS Runtime SDK's MapView (the SDK is not served here). It draws no tiles
 * and fetches nothing: it keeps the layers in order and the visible extent, stretched to fill the
 * view, maps screen pixels to map units, and turns touches into taps, pans and pinches.
 */
package com.esri.android.map;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.esri.android.map.event.OnPanListener;
import com.esri.android.map.event.OnPinchListener;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final List<Layer> layers = new ArrayList<>();
    private Envelope extent;
    private boolean allowRotationByPinch = true;
    private boolean wrapAround;
    private OnStatusChangedListener onStatusChangedListener;
    private OnSingleTapListener onSingleTapListener;
    private OnPanListener onPanListener;
    private OnPinchListener onPinchListener;
    /** The last screen positions of the first two fingers: x1, y1, x2, y2. */
    private final float[] last = new float[4];
    private boolean moved;

    public MapView(Context context) {
        super(context);
    }

    public void setAllowRotationByPinch(boolean allowRotationByPinch) {
        this.allowRotationByPinch = allowRotationByPinch;
    }

    public void enableWrapAround(boolean wrapAround) {
        this.wrapAround = wrapAround;
    }

    public void addLayer(Layer layer) {
        addLayer(layer, layers.size());
    }

    /** Adds the layer at the index; with a status listener set, the layer loads at once. */
    public void addLayer(Layer layer, int index) {
        layers.add(index, layer);
        layer.mapView = this;
        if (onStatusChangedListener != null) {
            onStatusChangedListener.onStatusChanged(layer, OnStatusChangedListener.STATUS.LAYER_LOADED);
        }
    }

    public Layer[] getLayers() {
        return layers.toArray(new Layer[0]);
    }

    public void setExtent(Geometry geometry) {
        extent = (Envelope) geometry;
    }

    /** The visible extent, or null before one is set. */
    public Polygon getExtent() {
        return extent == null ? null : new Polygon(extent);
    }

    public Point toMapPoint(float x, float y) {
        if (extent == null) {
            return null;
        }
        return new Point(extent.getXMin() + x * extent.getWidth() / getWidth(),
                extent.getYMax() - y * extent.getHeight() / getHeight());
    }

    public Point toScreenPoint(Point point) {
        return new Point((point.getX() - extent.getXMin()) * getWidth() / extent.getWidth(),
                (extent.getYMax() - point.getY()) * getHeight() / extent.getHeight());
    }

    public void setOnStatusChangedListener(OnStatusChangedListener onStatusChangedListener) {
        this.onStatusChangedListener = onStatusChangedListener;
    }

    public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    public void setOnPanListener(OnPanListener onPanListener) {
        this.onPanListener = onPanListener;
    }

    public void setOnPinchListener(OnPinchListener onPinchListener) {
        this.onPinchListener = onPinchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    pan(event.getX(), event.getY());
                } else {
                    pinch(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && onSingleTapListener != null) {
                    onSingleTapListener.onSingleTap(event.getX(), event.getY());
                }
                break;
        }
        // The fingers that stay down, leaving out one that is lifted.
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        for (int i = 0, n = 0; i < event.getPointerCount() && n < 4; i++) {
            if (i != lifted) {
                last[n++] = event.getX(i);
                last[n++] = event.getY(i);
            }
        }
        return true;
    }

    /** The map follows the finger. */
    private void pan(float x, float y) {
        if (x == last[0] && y == last[1]) {
            return;
        }
        moved = true;
        if (onPanListener != null) {
            onPanListener.prePointerMove(last[0], last[1], x, y);
        }
        if (extent != null) {
            double dx = (last[0] - x) * extent.getWidth() / getWidth();
            double dy = (y - last[1]) * extent.getHeight() / getHeight();
            extent = new Envelope(extent.getXMin() + dx, extent.getYMin() + dy, extent.getXMax() + dx, extent.getYMax() + dy);
        }
        if (onPanListener != null) {
            onPanListener.postPointerMove(last[0], last[1], x, y);
        }
    }

    /** The extent shrinks about its centre as the fingers move apart, and grows as they close. */
    private void pinch(float x1, float y1, float x2, float y2) {
        double factor = Math.hypot(last[2] - last[0], last[3] - last[1]) / Math.hypot(x2 - x1, y2 - y1);
        if (onPinchListener != null) {
            onPinchListener.prePointersMove(x1, y1, x2, y2, factor);
        }
        if (extent != null) {
            double halfWidth = extent.getWidth() * factor / 2;
            double halfHeight = extent.getHeight() * factor / 2;
            double centerX = (extent.getXMin() + extent.getXMax()) / 2;
            double centerY = (extent.getYMin() + extent.getYMax()) / 2;
            extent = new Envelope(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        }
        if (onPinchListener != null) {
            onPinchListener.postPointersMove(x1, y1, x2, y2, factor);
        }
    }
}
