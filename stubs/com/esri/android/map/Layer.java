/* Stand-in for the ArcGIS Runtime SDK's Layer: one layer of a MapView. */
package com.esri.android.map;

public abstract class Layer {
    /** The map view that the layer was added to. */
    MapView mapView;
}
