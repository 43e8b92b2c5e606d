/*
 * Reads device locations through the platform LocationManager, either as a provider's last known
 * fix or as live updates. Every live update passes through one shared static LocationListener,
 * which forwards each fix to whichever ILocationListener was registered last. A new registration
 * therefore redirects updates, and unregisterListener removes them for every provider at once.
 * getBestLocation builds on this: it prefers the network provider and then GPS, and registers for
 * live fixes. It also posts a 5-second timeout that falls back to that provider's last known
 * location, and the static received flag decides which of the two delivers the result.
 */
package cn.calsaza.hncourierlibrary.function.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import androidx.core.app.ActivityCompat;

import cn.calsaza.hncourierlibrary.function.util.Logger;

/**
 * 安卓系统自带的位置类
 * 1. GPS
 * 2. Network
 */
public class AndroidLocationUtils {

    /**
     * Minimum time between live updates, in milliseconds, used by the short registerListener
     * overload.
     */
    private static final long REFRESH_TIME = 1000; // 更新周期
    /**
     * Minimum distance in metres; 0 means updates are not held back for lack of movement.
     */
    private static final float METER_POSITION = 0;   // 位移变化

    /**
     * The one system listener shared by every registration; removeUpdates in unregisterListener
     * relies on it being this same object.
     */
    private static LocationListener listener = new MyLocationListener();
    /**
     * Current target of forwarded fixes; replaced on each registration with a non-null listener
     * and not cleared by unregisterListener.
     */
    private static ILocationListener mLocationListener;

    /**
     * Set by the live-fix callback and read by the timeout, so the timeout does not deliver a
     * second result once a live fix has arrived.
     */
    private static boolean received = false; // 是否收到过定位

    /**
     * 获取位置 - GPS
     */
    public static Location getGPSLocation(Context cxt) {

        LocationManager locationManager = getLocationManager(cxt);
        // Fine permission is required here; without it, or with GPS disabled, the result is null,
        // and a provider with no cached fix also gives null.
        if (ActivityCompat.checkSelfPermission(cxt, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
    }

    /**
     * 获取位置 - 网络
     */
    public static Location getNetWorkLocation(Context cxt) {

        LocationManager locationManager = getLocationManager(cxt);
        // Only coarse permission is checked for the network provider; otherwise the same null
        // cases as the GPS variant apply.
        if (ActivityCompat.checkSelfPermission(cxt, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
    }

    /**
     * 获取最佳位置，其中包括:实时GPS获取、实时network获取、lastKnownLocation获取
     *
     * @param cxt      上下文环境
     * @param handler  网络、GPS定位超时采用取lastKnownLocation，请传Handler对象
     * @param callback 回调结果
     */
    public static void getBestLocation(final Context cxt, final Handler handler, ValueCallback<Location> callback) {

        // Without a callback there is nowhere to report, so nothing is started.
        if (callback == null) {
            return;
        }
        // The timeout needs a Handler, so without one the caller gets null at once.
        if (handler == null) {
            callback.onReceiveValue(null);
            return;
        }

        // Reset on each request so a fix from an earlier call does not suppress this call's
        // timeout.
        received = false; // 当前未收到过定位，清空标志
        final LocationManager locationManager = getLocationManager(cxt);
        if (ActivityCompat.checkSelfPermission(cxt, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Network is tried first; GPS is used only when network is disabled.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // 使用网络定位
            handler.postDelayed(() -> { //取消实时定位监听
                // After 5000 ms with no live fix, live updates are stopped and the cached network
                // fix, possibly null, is delivered instead.
                if (!received) {
                    Logger.i(", 超时，实时网络定位移除监听");
                    unregisterListener(cxt);
                    Logger.i(", 网络定位 LastKnownLocation");
                    @SuppressLint("MissingPermission")
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    callback.onReceiveValue(location);
                }
            }, 5000);
            // On the first live fix the callback gets it and updates are removed at once, so each
            // call yields one fix.
            registerListener(cxt, LocationManager.NETWORK_PROVIDER, location -> {
                Logger.i(", 实时网络定位获取成功");
                received = true; // 已经收到过定位，设置标志为true
                callback.onReceiveValue(location);
                unregisterListener(cxt);
            });
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // 使用GPS定位
            handler.postDelayed(() -> { //取消实时定位监听
                // Same timeout fallback as the network branch, using the cached GPS fix.
                if (!received) {
                    Logger.i(", 超时，实时GPS定位移除监听");
                    unregisterListener(cxt);
                    Logger.i(", GPS定位 LastKnownLocation");
                    @SuppressLint("MissingPermission")
                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    callback.onReceiveValue(location);
                }
            }, 5000);
            registerListener(cxt, LocationManager.GPS_PROVIDER, location -> {
                Logger.i(", 实时GPS定位获取成功");
                received = true; // 已经收到过定位，设置标志为true
                callback.onReceiveValue(location);
                unregisterListener(cxt);
            });
        }
    }

    /**
     * 注册监听
     */
    @SuppressLint("MissingPermission")
    public static void registerListener(Context cxt, String provider, ILocationListener locationListener) {

        // Delegates with REFRESH_TIME and METER_POSITION, so updates may come as often as once per
        // second with no distance threshold.
        registerListener(cxt, provider, REFRESH_TIME, METER_POSITION, locationListener);
    }

    /**
     * 注册监听
     */
    public static void registerListener(Context cxt, String provider, long timeInterval, float meterPosition, ILocationListener locationListener) {

        // A null listener keeps the previous forwarding target, so a provider can be re-registered
        // without replacing it.
        if (locationListener != null) {
            mLocationListener = locationListener;
        }
        if (listener == null) {
            listener = new MyLocationListener();
        }
        LocationManager locationManager = getLocationManager(cxt);
        // Either fine or coarse permission is enough to register; with neither, the call does
        // nothing.
        if (ActivityCompat.checkSelfPermission(cxt, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(cxt, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Fixes come on the main looper, so callers on threads without a looper (LocationHelper's
        // Google task runs on a pool thread) can register too.
        locationManager.requestLocationUpdates(provider, timeInterval, meterPosition, listener, Looper.getMainLooper());
    }

    /**
     * 解除监听
     */
    public static void unregisterListener(Context cxt) {

        // Removes the shared listener from every provider it was registered with; the forwarding
        // target stays set.
        if (listener != null) {
            LocationManager locationManager = getLocationManager(cxt);
            if (ActivityCompat.checkSelfPermission(cxt, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(cxt, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.removeUpdates(listener);
        }
    }

    /**
     * 获取位置管理器
     */
    private static LocationManager getLocationManager(Context cxt) {

        return (LocationManager) cxt.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 位置监听回调
     */
    public interface ILocationListener {

        /**
         * Called with each live fix forwarded by MyLocationListener.
         */
        void onSuccessLocation(Location location);
    }

    /**
     * Bridges platform updates to mLocationListener; only onLocationChanged acts, while the
     * provider and status callbacks are ignored.
     */
    private static class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {

            // Reads the static target on each fix, so the latest registration receives updates
            // even from a provider registered earlier.
            if (mLocationListener != null) {
                mLocationListener.onSuccessLocation(location);
            }
        }

        @Override
        public void onProviderEnabled(String provider) { // 定位可用时，访问的方法

        }

        @Override
        public void onProviderDisabled(String provider) { // 定位不可用时，访问的方法

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { // 状态变化

        }
    }
}
