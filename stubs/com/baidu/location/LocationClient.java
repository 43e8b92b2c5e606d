package com.baidu.location;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import mapstandin.DeviceFixes;
import mapstandin.Geo;

/**
 * Stand-in for the Baidu location SDK's LocationClient (no Baidu service here): hands the device's
 * own fixes from Android's LocationManager to the registered listeners every scan span, converted
 * from WGS-84 to the option's coordinate type ("bd09ll", "gcj02", else WGS-84 as is). Nothing
 * starts before the privacy consent is given.
 */
public class LocationClient {

    private static boolean agreePrivacy;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private DeviceFixes fixes;

    public LocationClient(Context context) {
        this.context = context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /**
     * Takes effect at the next start.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Restarts when already running; without privacy consent nothing starts. A scan span under
     * 1000 ms locates once.
     */
    public void start() {
        if (!agreePrivacy) {
            return;
        }
        stop();
        fixes = new DeviceFixes(context, option.openGps, option.scanSpan >= 1000 ? option.scanSpan : 0, this::deliver);
        fixes.start();
    }

    public void stop() {
        if (fixes != null) {
            fixes.stop();
            fixes = null;
        }
    }

    /**
     * Ticks without a fix are not passed on.
     */
    private void deliver(Location fix) {
        // The Baidu SDK still reports a failed locate as a BDLocation with an error type, but this
        // stub drops a missing fix.
        if (fix == null) {
            return;
        }
        double[] point = {fix.getLatitude(), fix.getLongitude()};
        if ("gcj02".equals(option.coorType) || "bd09ll".equals(option.coorType)) {
            point = Geo.wgsToGcj(point[0], point[1]);
        }
        if ("bd09ll".equals(option.coorType)) {
            point = Geo.gcjToBd(point[0], point[1]);
        }
        BDLocation location = new BDLocation(point[0], point[1]);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
