package com.google.android.libraries.places.api.model;

/**
 * Stand-in for the Google Places SDK's PlaceLikelihood: a place that may be the device's.
 */
public abstract class PlaceLikelihood {

    public abstract Place getPlace();
}
