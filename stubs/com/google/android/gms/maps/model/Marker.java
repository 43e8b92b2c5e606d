package com.google.android.gms.maps.model;

import android.widget.ImageView;

/**
 * Stand-in for the Google Maps SDK's Marker: shown on the map as the image view it is made with.
 */
public final class Marker {

    private final ImageView iconView;

    /**
     * Made by the map with the view that shows this marker.
     */
    public Marker(ImageView iconView) {
        this.iconView = iconView;
    }

    public void setIcon(BitmapDescriptor icon) {
        iconView.setImageBitmap(icon.bitmap);
    }
}
