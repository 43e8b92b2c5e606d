package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

import mapstandin.Geo;

/**
 * Stand-in for the AMap 3D map SDK's AMapUtils: great-circle distance.
 */
public class AMapUtils {

    /**
     * Distance between two points in metres.
     */
    public static float calculateLineDistance(LatLng p1, LatLng p2) {
        return (float) Geo.distance(p1.latitude, p1.longitude, p2.latitude, p2.longitude);
    }
}
