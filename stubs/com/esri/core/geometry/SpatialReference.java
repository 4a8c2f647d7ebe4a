/* Stand-in for the ArcGIS Runtime SDK's SpatialReference: a coordinate system by its EPSG code. */
package com.esri.core.geometry;

public class SpatialReference {
    public static final int WKID_WGS84 = 4326;
    public static final int WKID_WGS84_WEB_MERCATOR = 3857;

    private final int id;

    private SpatialReference(int id) {
        this.id = id;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    public int getID() {
        return id;
    }
}
