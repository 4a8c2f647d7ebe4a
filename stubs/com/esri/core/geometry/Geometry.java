/* Stand-in for the ArcGIS Runtime SDK's Geometry: the base of points, envelopes and polygons. */
package com.esri.core.geometry;

public abstract class Geometry {
}
