package mapstandin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/**
 * Stand-in helper shared by the Baidu and AMap location client stand-ins (no vendor class): the
 * device's own WGS-84 fixes from Android's LocationManager, handed on every interval on the main
 * thread. It listens to one provider, GPS when allowed, enabled and the fine permission is
 * granted, else network when enabled and a location permission is granted.
 */
public final class DeviceFixes {

    /** Receives the newest fix, or null while there is none (no usable provider or no fix yet). */
    public interface Receiver {
        void onFix(Location wgs84);
    }

    private final Context context;
    private final LocationManager manager;
    private final boolean allowGps;
    private final long intervalMs;
    private final Receiver receiver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Location latest;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            latest = location;
        }

        // The three below are abstract before API 30, so they are written out.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            receiver.onFix(latest);
            // An interval of 0 means one delivery only.
            if (intervalMs > 0) {
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    public DeviceFixes(Context context, boolean allowGps, long intervalMs, Receiver receiver) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        this.allowGps = allowGps;
        this.intervalMs = intervalMs;
        this.receiver = receiver;
    }

    /**
     * Starts from the provider's last known fix and delivers at once, then every interval.
     */
    public void start() {
        String provider = pickProvider();
        if (provider != null) {
            latest = manager.getLastKnownLocation(provider);
            manager.requestLocationUpdates(provider, intervalMs, 0, listener, Looper.getMainLooper());
        }
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        manager.removeUpdates(listener);
    }

    private String pickProvider() {
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        if (allowGps && fine && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if ((fine || granted(Manifest.permission.ACCESS_COARSE_LOCATION))
                && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
