package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import mapstandin.MapSurface;

/**
 * Stand-in for the Google Maps SDK's MapView (no Google Play services or tiles here): a view that
 * keeps the camera across recreation and shows the markers at their points.
 */
public class MapView extends MapSurface {

    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restores the camera saved by onSaveInstanceState; null on a first start.
     */
    public void onCreate(Bundle savedInstanceState) {
        restoreCamera(savedInstanceState);
    }

    /**
     * Calls back later on the main thread, as the map is never ready within this call.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * Nothing is drawn continuously here, so there is nothing to start.
     */
    public void onStart() {
    }

    /**
     * Nothing is drawn continuously here, so there is nothing to stop.
     */
    public void onStop() {
    }

    /**
     * Nothing is drawn continuously here, so there is nothing to resume.
     */
    public void onResume() {
    }

    /**
     * Nothing is drawn continuously here, so there is nothing to pause.
     */
    public void onPause() {
    }

    /**
     * No tile cache here, so there is nothing to free.
     */
    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        saveCamera(outState);
    }

    /**
     * Releases the map and its markers.
     */
    public void onDestroy() {
        removeAllViews();
        map = null;
    }
}
