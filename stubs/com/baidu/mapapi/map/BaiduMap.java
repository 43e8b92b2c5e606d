package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's BaiduMap (no Baidu engine here): status changes move the map
 * view's camera at once, and one info window at a time is shown in the map view.
 */
public class BaiduMap {

    private final TextureMapView mapView;
    private View infoWindowView;

    BaiduMap(TextureMapView mapView) {
        this.mapView = mapView;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus status = update.status;
        mapView.moveCamera(status.target.latitude, status.target.longitude, status.zoom);
    }

    /**
     * Replaces the info window shown before, as the map shows only one.
     */
    public void showInfoWindow(InfoWindow infoWindow) {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
        }
        infoWindowView = infoWindow.view;
        mapView.pin(infoWindow.view, infoWindow.position.latitude, infoWindow.position.longitude, infoWindow.yOffset);
    }
}
