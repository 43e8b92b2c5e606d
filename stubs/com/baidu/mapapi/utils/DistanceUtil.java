package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import mapstandin.Geo;

/**
 * Stand-in for the Baidu map SDK's DistanceUtil: great-circle distance.
 */
public class DistanceUtil {

    /**
     * Distance between two points in metres.
     */
    public static double getDistance(LatLng p1, LatLng p2) {
        return Geo.distance(p1.latitude, p1.longitude, p2.latitude, p2.longitude);
    }
}
