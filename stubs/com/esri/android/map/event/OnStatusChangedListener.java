/* Stand-in for the ArcGIS Runtime SDK's OnStatusChangedListener: hears a layer's status. */
package com.esri.android.map.event;

public interface OnStatusChangedListener {
    enum STATUS {
        LAYER_LOADED
    }

    void onStatusChanged(Object source, STATUS status);
}
