package com.baidu.mapapi.map;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

import mapstandin.MapSurface;

/**
 * Stand-in for the Baidu map SDK's TextureMapView (no Baidu engine or tiles here): a view that
 * keeps the map status and shows the info window's view at its point.
 */
public class TextureMapView extends MapSurface {

    private final BaiduMap map;

    public TextureMapView(Context context) {
        super(context);
        if (!SDKInitializer.isInitialized()) {
            throw new IllegalStateException("Baidu map SDK: SDKInitializer.initialize must come before creating a map view");
        }
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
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

    /**
     * Releases the map's shown views.
     */
    public void onDestroy() {
        removeAllViews();
    }
}
