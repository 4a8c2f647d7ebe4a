/* Stand-in for the ArcGIS Runtime SDK's tiled map service layer: it keeps its URL and fetches nothing. */
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

public class ArcGISTiledMapServiceLayer extends Layer {
    private final String url;

    public ArcGISTiledMapServiceLayer(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
