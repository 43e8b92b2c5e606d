package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the Google Places SDK's PlacesClient.
 */
public interface PlacesClient {

    Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request);
}
