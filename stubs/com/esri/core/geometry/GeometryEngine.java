/* Stand-in for the ArcGIS Runtime SDK's GeometryEngine: projects points through proj4j. */
package com.esri.core.geometry;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class GeometryEngine {
    private static final CRSFactory CRS_FACTORY = new CRSFactory();
    private static final CoordinateTransformFactory TRANSFORM_FACTORY = new CoordinateTransformFactory();

    public static Geometry project(Geometry geometry, SpatialReference inputSR, SpatialReference outputSR) {
        Point point = (Point) geometry;
        ProjCoordinate projected = TRANSFORM_FACTORY.createTransform(
                CRS_FACTORY.createFromName("EPSG:" + inputSR.getID()),
                CRS_FACTORY.createFromName("EPSG:" + outputSR.getID()))
                .transform(new ProjCoordinate(point.getX(), point.getY()), new ProjCoordinate());
        return new Point(projected.x, projected.y);
    }
}
