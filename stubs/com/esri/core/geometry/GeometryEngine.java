/* Stand-in for the ArcGIS Runtime SDK's GeometryEngine: projects points through proj4j, each coordinate system read once. */
package com.esri.core.geometry;

import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.util.CRSCache;

public class GeometryEngine {
    private static final CRSCache CRS_CACHE = new CRSCache();
    private static final CoordinateTransformFactory TRANSFORM_FACTORY = new CoordinateTransformFactory();

    public static Geometry project(Geometry geometry, SpatialReference inputSR, SpatialReference outputSR) {
        // Only points are projected here, and any other geometry throws ClassCastException,
        // whereas the SDK's GeometryEngine projects any geometry.
        Point point = (Point) geometry;
        ProjCoordinate projected = TRANSFORM_FACTORY.createTransform(
                CRS_CACHE.createFromName("EPSG:" + inputSR.getID()),
                CRS_CACHE.createFromName("EPSG:" + outputSR.getID()))
                .transform(new ProjCoordinate(point.getX(), point.getY()), new ProjCoordinate());
        return new Point(projected.x, projected.y);
    }
}
