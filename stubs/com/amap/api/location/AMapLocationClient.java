package com.amap.api.location;

import android.content.Context;
import android.location.Location;

import mapstandin.DeviceFixes;
import mapstandin.Geo;

/**
 * Stand-in for the AMap location SDK's AMapLocationClient (no AMap service here): hands the
 * device's own fixes from Android's LocationManager to the listener every interval, converted
 * from WGS-84 to GCJ-02; a tick without a usable fix gives a location with an error code.
 */
public class AMapLocationClient {

    /** AMap's codes: no fix could be taken / the fix came from a mock provider while not allowed. */
    private static final int ERROR_NO_FIX = 13;
    private static final int ERROR_MOCK = 15;

    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private DeviceFixes fixes;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    /**
     * Takes effect at the next start.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Restarts when already running.
     */
    public void startLocation() {
        stopLocation();
        boolean allowGps = option.locationMode == AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        fixes = new DeviceFixes(context, allowGps, option.interval, this::deliver);
        fixes.start();
    }

    public void stopLocation() {
        if (fixes != null) {
            fixes.stop();
            fixes = null;
        }
    }

    /**
     * Releases the client: locating stops and the listener is dropped.
     */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location fix) {
        if (listener == null) {
            return;
        }
        AMapLocation location;
        if (fix == null) {
            location = new AMapLocation(ERROR_NO_FIX, "no location fix: no enabled and permitted provider, or none yet");
        } else if (fix.isFromMockProvider() && !option.mockEnable) {
            location = new AMapLocation(ERROR_MOCK, "fix from a mock provider while mock locations are not enabled");
        } else {
            double[] gcj = Geo.wgsToGcj(fix.getLatitude(), fix.getLongitude());
            location = new AMapLocation(fix, gcj[0], gcj[1]);
        }
        listener.onLocationChanged(location);
    }
}
