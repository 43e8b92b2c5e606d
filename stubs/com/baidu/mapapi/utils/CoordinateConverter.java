package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import mapstandin.Geo;

/**
 * Stand-in for the Baidu map SDK's CoordinateConverter: COMMON (GCJ-02) sources convert to BD-09,
 * BD09LL sources convert to GCJ-02.
 */
public class CoordinateConverter {

    public enum CoordType {
        COMMON,
        BD09LL
    }

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    /**
     * Null when no source type or point was given.
     */
    public LatLng convert() {
        if (from == null || coord == null) {
            return null;
        }
        double[] point = from == CoordType.COMMON
                ? Geo.gcjToBd(coord.latitude, coord.longitude)
                : Geo.bdToGcj(coord.latitude, coord.longitude);
        return new LatLng(point[0], point[1]);
    }
}
