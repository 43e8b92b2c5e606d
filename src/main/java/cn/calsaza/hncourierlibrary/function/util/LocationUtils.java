package cn.calsaza.hncourierlibrary.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import cn.calsaza.hncourierlibrary.business.Constant;

/**
 * The courier's last known position, its heading, and the configured map type. Coordinates are
 * kept as the raw bits of the double, so they read back exactly.
 */
public class LocationUtils {

    private static final String KEY_LATITUDE = "currentLatitude";
    private static final String KEY_LONGITUDE = "currentLongitude";
    private static final String KEY_ROTATION = "rotation";
    /**
     * The point the heading was last measured from.
     */
    private static final String KEY_HEADING_LATITUDE = "headingLatitude";
    private static final String KEY_HEADING_LONGITUDE = "headingLongitude";
    private static final String KEY_MAP_TYPE = "currentMapType";
    /**
     * In metres; smaller moves are position noise and leave the heading as it is.
     */
    private static final float MIN_HEADING_MOVE = 2;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Constant.HN_SETTING, Context.MODE_PRIVATE);
    }

    private static double getDouble(SharedPreferences sp, String key) {
        // The raw bits of 0.0 are 0, so a missing key reads back as 0.0.
        return Double.longBitsToDouble(sp.getLong(key, Double.doubleToRawLongBits(0)));
    }

    public static void setCurrentLatitude(Context context, double latitude) {
        // Stored as raw long bits because SharedPreferences has no double type, and putFloat would
        // round the coordinate.
        sp(context).edit().putLong(KEY_LATITUDE, Double.doubleToRawLongBits(latitude)).apply();
    }

    /**
     * Callers store the latitude of the same fix first. With the whole fix known, a move of more
     * than 2 m from the last heading point sets the rotation to the bearing of that move.
     */
    public static void setCurrentLongitude(Context context, double longitude) {
        SharedPreferences sp = sp(context);
        // This reads the latitude stored just before; if that was not stored first, the heading
        // mixes the previous fix's latitude with this longitude.
        double latitude = getDouble(sp, KEY_LATITUDE);
        SharedPreferences.Editor editor = sp.edit().putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(longitude));
        // On the first fix there is no heading point yet, so the point is only recorded and the
        // rotation stays 0.
        if (sp.contains(KEY_HEADING_LATITUDE)) {
            float[] results = new float[2];
            Location.distanceBetween(getDouble(sp, KEY_HEADING_LATITUDE), getDouble(sp, KEY_HEADING_LONGITUDE),
                    latitude, longitude, results);
            // Within 2 m only the longitude is saved and the heading point stays put, so slow
            // movement adds up until it passes 2 m.
            if (results[0] <= MIN_HEADING_MOVE) {
                editor.apply();
                return;
            }
            // The initial bearing runs from -180 to 180; the page gets 0 to 360, clockwise from north.
            editor.putFloat(KEY_ROTATION, (results[1] + 360) % 360);
        }
        // The heading point moves only on the first fix or after a rotation update.
        editor.putLong(KEY_HEADING_LATITUDE, Double.doubleToRawLongBits(latitude))
                .putLong(KEY_HEADING_LONGITUDE, Double.doubleToRawLongBits(longitude))
                .apply();
    }

    /**
     * 0 until a position is stored.
     */
    public static double getCurrentLatitude(Context context) {
        return getDouble(sp(context), KEY_LATITUDE);
    }

    public static double getCurrentLongitude(Context context) {
        return getDouble(sp(context), KEY_LONGITUDE);
    }

    /**
     * Heading of the courier's last move in degrees clockwise from north; 0 until the courier has
     * moved.
     */
    public static float getRotation(Context context) {
        return sp(context).getFloat(KEY_ROTATION, 0);
    }

    public static void setCurrentMapType(Context context, String mapType) {
        sp(context).edit().putString(KEY_MAP_TYPE, mapType).apply();
    }
}
