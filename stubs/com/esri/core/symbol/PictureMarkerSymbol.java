/* Stand-in for the ArcGIS Runtime SDK's PictureMarkerSymbol: an image drawn at a point. */
package com.esri.core.symbol;

import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol {
    private final Drawable drawable;
    private float offsetY;

    public PictureMarkerSymbol(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
