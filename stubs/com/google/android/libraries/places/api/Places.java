package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Stand-in for the Google Places SDK's Places (no Places service here): its client cannot reach
 * the service, so every request fails.
 */
public final class Places {

    public static PlacesClient createClient(Context context) {
        return request -> Tasks.forException(new IllegalStateException("no Google Places service here"));
    }
}
