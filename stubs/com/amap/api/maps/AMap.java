package com.amap.api.maps;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * Stand-in for the AMap 3D map SDK's AMap (no AMap engine here): camera moves go to the map view,
 * markers show as their icon, and one info window at a time shows above its marker.
 */
public class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final TextureMapView mapView;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindowView;

    AMap(TextureMapView mapView) {
        this.mapView = mapView;
    }

    public void moveCamera(CameraUpdate update) {
        mapView.moveCamera(update.target.latitude, update.target.longitude, update.zoom);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        LatLng position = options.getPosition();
        Bitmap icon = options.getIcon() == null ? null : options.getIcon().getBitmap();
        ImageView iconView = new ImageView(mapView.getContext());
        iconView.setImageBitmap(icon);
        mapView.pin(iconView, position.latitude, position.longitude, 0);
        int iconHeight = icon == null ? 0 : icon.getHeight();
        return new Marker() {
            @Override
            public void showInfoWindow() {
                AMap.this.showInfoWindow(this, position, iconHeight);
            }
        };
    }

    /**
     * The adapter's window, or its contents when it gives no window; nothing without either.
     */
    private void showInfoWindow(Marker marker, LatLng position, int iconHeight) {
        if (infoWindowAdapter == null) {
            return;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view == null) {
            return;
        }
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
        }
        infoWindowView = view;
        mapView.pin(view, position.latitude, position.longitude, -iconHeight);
    }
}
