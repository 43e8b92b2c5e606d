package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Google Places SDK's Place.
 */
public abstract class Place {

    public enum Field {
        ADDRESS,
        NAME,
        LAT_LNG
    }

    public abstract LatLng getLatLng();
}
