/* Stand-in for the ArcGIS Runtime SDK's Graphic: a geometry drawn with a symbol, with attributes. */
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.PictureMarkerSymbol;

import java.util.Map;

/**
 * Takes and returns only a PictureMarkerSymbol, where the SDK's Graphic accepts any Symbol.
 */
public class Graphic {
    private final Geometry geometry;
    private final PictureMarkerSymbol symbol;
    private final Map<String, Object> attributes;

    public Graphic(Geometry geometry, PictureMarkerSymbol symbol, Map<String, Object> attributes) {
        this.geometry = geometry;
        this.symbol = symbol;
        this.attributes = attributes;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public PictureMarkerSymbol getSymbol() {
        return symbol;
    }

    public Object getAttributeValue(String name) {
        return attributes.get(name);
    }
}
