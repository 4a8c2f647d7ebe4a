/* Stand-in for the ArcGIS Runtime SDK's OnSingleTapListener: hears a tap at a screen point. */
package com.esri.android.map.event;

public interface OnSingleTapListener {
    void onSingleTap(float x, float y);
}
