package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK's Marker: a marker on a map; the map that adds it supplies how
 * its info window is shown.
 */
public abstract class Marker {

    public abstract void showInfoWindow();
}
