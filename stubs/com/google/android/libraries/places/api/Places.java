package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.net.PlacesClient;

/**
 * Stand-in for the Google Places SDK's Places (no Places service here): its client cannot reach
 * the service, so every request fails. As in the SDK, a client is only had after initialize.
 */
public final class Places {

    private static volatile boolean initialized;

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first");
        }
        return request -> Tasks.forException(new IllegalStateException("no Google Places service here"));
    }
}
