/* Stand-in for the ArcGIS Runtime SDK's Polygon; the map's extent is the only polygon here, a rectangle. */
package com.esri.core.geometry;

public class Polygon extends Geometry {
    private final Envelope envelope;

    public Polygon(Envelope envelope) {
        this.envelope = envelope;
    }

    public void queryEnvelope(Envelope result) {
        result.setCoords(envelope.getXMin(), envelope.getYMin(), envelope.getXMax(), envelope.getYMax());
    }
}
