package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import mapstandin.MapSurface;

/**
 * Stand-in for the AMap 3D map SDK's TextureMapView (no AMap engine or tiles here): a view that
 * keeps the camera across recreation and shows the markers and info window at their points.
 */
public class TextureMapView extends MapSurface {

    private AMap map;

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the map, only once privacy consent was given, and restores the saved camera.
     */
    public void onCreate(Bundle savedInstanceState) {
        restoreCamera(savedInstanceState);
        if (MapsInitializer.privacyAgreed) {
            map = new AMap(this);
        }
    }

    /**
     * Null before onCreate or without privacy consent.
     */
    public AMap getMap() {
        return map;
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

    public void onSaveInstanceState(Bundle outState) {
        saveCamera(outState);
    }

    /**
     * Releases the map and its shown views.
     */
    public void onDestroy() {
        removeAllViews();
        map = null;
    }
}
