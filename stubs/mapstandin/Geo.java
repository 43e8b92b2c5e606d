package mapstandin;

/**
 * Stand-in helper shared by the Baidu, AMap and Google map stand-ins (no vendor class): the
 * coordinate math they need. WGS-84 is the GPS datum, GCJ-02 the Chinese survey offset of it
 * (applied only inside a rough box around China) and BD-09 Baidu's further offset of GCJ-02.
 * Points are {latitude, longitude} in degrees.
 */
public final class Geo {

    /** Krasovsky 1940 semi-major axis and eccentricity squared, the ellipsoid GCJ-02 is built on. */
    private static final double KRASOVSKY_A = 6378245.0;
    private static final double KRASOVSKY_EE = 0.00669342162296594323;
    /** Mean earth radius in metres (IUGG). */
    private static final double EARTH_RADIUS = 6371008.8;
    private static final double BD_X_PI = Math.PI * 3000.0 / 180.0;

    private Geo() {
    }

    /**
     * WGS-84 to GCJ-02; points outside China come back unchanged.
     */
    public static double[] wgsToGcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + wave(x) + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y / 30.0 * Math.PI)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + wave(x) + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        // Metres of offset to degrees with the meridian and parallel radii at this latitude.
        double radLat = Math.toRadians(lat);
        double sin = Math.sin(radLat);
        double magic = 1 - KRASOVSKY_EE * sin * sin;
        double sqrtMagic = Math.sqrt(magic);
        dLat = dLat * 180.0 / (KRASOVSKY_A * (1 - KRASOVSKY_EE) / (magic * sqrtMagic) * Math.PI);
        dLng = dLng * 180.0 / (KRASOVSKY_A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double wave(double x) {
        return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
    }

    /**
     * GCJ-02 to BD-09.
     */
    public static double[] gcjToBd(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * BD_X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * BD_X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /**
     * BD-09 to GCJ-02 (the inverse of gcjToBd to within centimetres).
     */
    public static double[] bdToGcj(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * BD_X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * BD_X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /**
     * Great-circle (haversine) distance in metres.
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double sinLat = Math.sin(Math.toRadians(lat2 - lat1) / 2);
        double sinLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        double h = sinLat * sinLat
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * sinLng * sinLng;
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
