/* Stand-in for the ArcGIS Runtime SDK's OnPanListener: hears one-finger moves (from x, y to x, y). */
package com.esri.android.map.event;

public interface OnPanListener {
    void prePointerMove(float fromX, float fromY, float toX, float toY);

    void postPointerMove(float fromX, float fromY, float toX, float toY);

    void prePointerUp(float fromX, float fromY, float toX, float toY);

    void postPointerUp(float fromX, float fromY, float toX, float toY);
}
