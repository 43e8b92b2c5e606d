package com.google.android.gms.maps;

import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for the Google Maps SDK's GoogleMap (no Google Play services here): camera moves go to
 * the map view; markers show there as an image of their icon and report taps to the click
 * listener.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        /**
         * True when handled; false lets the map centre on the marker.
         */
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void moveCamera(CameraUpdate update) {
        mapView.moveCamera(update.target.latitude, update.target.longitude, update.zoom);
    }

    /**
     * The marker has no image until an icon is set.
     */
    public Marker addMarker(MarkerOptions options) {
        LatLng position = options.getPosition();
        ImageView iconView = new ImageView(mapView.getContext());
        Marker marker = new Marker(iconView);
        iconView.setOnClickListener(v -> {
            boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
            if (!handled) {
                // The SDK also opens the marker's info window here, but this stub only centres.
                mapView.moveCamera(position.latitude, position.longitude, mapView.getZoom());
            }
        });
        mapView.pin(iconView, position.latitude, position.longitude, 0);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }
}
