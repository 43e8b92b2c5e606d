package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.util.List;

/**
 * Stand-in for the Google Places SDK's FindCurrentPlaceResponse: the likely places, most likely
 * first.
 */
public abstract class FindCurrentPlaceResponse {

    public abstract List<PlaceLikelihood> getPlaceLikelihoods();
}
