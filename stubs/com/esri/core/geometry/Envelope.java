/* Stand-in for the ArcGIS Runtime SDK's Envelope: an axis-aligned rectangle. */
package com.esri.core.geometry;

public class Envelope extends Geometry {
    private double xMin;
    private double yMin;
    private double xMax;
    private double yMax;

    /**
     * Coordinates start at zero here, unlike the SDK, whose no-argument Envelope is empty.
     */
    public Envelope() {
    }

    public Envelope(double xMin, double yMin, double xMax, double yMax) {
        setCoords(xMin, yMin, xMax, yMax);
    }

    public void setCoords(double xMin, double yMin, double xMax, double yMax) {
        this.xMin = xMin;
        this.yMin = yMin;
        this.xMax = xMax;
        this.yMax = yMax;
    }

    public double getXMin() {
        return xMin;
    }

    public double getYMin() {
        return yMin;
    }

    public double getXMax() {
        return xMax;
    }

    public double getYMax() {
        return yMax;
    }

    public double getWidth() {
        return xMax - xMin;
    }

    public double getHeight() {
        return yMax - yMin;
    }
}
