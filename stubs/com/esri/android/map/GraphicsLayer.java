/* Stand-in for the ArcGIS Runtime SDK's GraphicsLayer: graphics kept by id, found by screen position. */
package com.esri.android.map;

import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public class GraphicsLayer extends Layer {
    private final Map<Integer, Graphic> graphics = new LinkedHashMap<>();
    private int nextId = 1;

    public int addGraphic(Graphic graphic) {
        graphics.put(nextId, graphic);
        return nextId++;
    }

    public void removeAll() {
        graphics.clear();
    }

    public Graphic getGraphic(int id) {
        return graphics.get(id);
    }

    public int[] getGraphicIDs() {
        return graphics.keySet().stream().mapToInt(Integer::intValue).toArray();
    }

    /** The graphics whose point lies within tolerance pixels of the screen point, nearest first. */
    public int[] getGraphicIDs(float x, float y, int tolerance) {
        return graphics.keySet().stream()
                .filter(id -> distance(id, x, y) <= tolerance)
                .sorted(Comparator.comparingDouble(id -> distance(id, x, y)))
                .mapToInt(Integer::intValue).toArray();
    }

    private double distance(int id, float x, float y) {
        Point screen = mapView.toScreenPoint((Point) graphics.get(id).getGeometry());
        return Math.hypot(screen.getX() - x, screen.getY() - y);
    }
}
