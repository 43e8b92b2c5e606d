/*
 * Converts coordinates between the WGS84, GCJ02 and Baidu coordinate systems and measures
 * great-circle distance. The WGS84 and GCJ02 conversions are computed locally. calDev derives a
 * latitude and longitude offset from polynomial and sine terms centred on longitude 105 and
 * latitude 35, then scales it to degrees on an ellipsoid. It returns zero outside a rectangular
 * box, so points there pass through unchanged. The Baidu conversions delegate to the Baidu map
 * SDK's CoordinateConverter and return {0, 0} when it yields nothing, and every result array is
 * ordered latitude, longitude.
 */
package cn.calsaza.hncourierlibrary.function.helper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * GPS坐标矫正
 * ＊国测局坐标系 >> 百度坐标系
 * ＊wgs84坐标系 >> 国测局坐标系
 * <p>
 *     ＊国测局(GCJ02)坐标 ：
 *     由于直接对地理坐标系（经纬度、海拔）进行加密处理较为困难，国家测绘总局决定对坐标系统进行二次加密，即在原始
 *     WGS84的坐标基础上，采用非线性的加密算法（混淆算法），得到一组新的坐标。本质上就是对GPS坐标系统进行的平移处理，使得误差较大到误差较小。
 *     国测局坐标系，被广泛应用为绝大部分软件的基础坐标系，国测局坐标系（GCJ02）在国内被执行的非常严格，在百度地图，腾讯地图，高德地图的坐标系都是基于这一层进行操作的，
 *     假如你运用上了百度地图API或腾讯地图API或高德地图API得到的经纬度，此时的经纬度都已经被执行过加密转换之后的坐标了。
 *     也就是说，不经过基础服务商处理得到的坐标和运用百度地图API或腾讯地图API或高德地图API得到的坐标，两者的具体位置是不同的。
 *
 *     ＊百度(BD09)坐标：
 *     百度坐标系是在国测局（GCJ-02）坐标系的基础上再次进行加密处理，在国测局坐标的基础上再进行一次加密。
 */
public abstract class GpsRectifyHelper {

    /**
     * 赤道半径
     */
    private static final double SEMI_MAJOR_AXIS = 6378245;
    /**
     * 偏心率的平方
     */
    private static final double ECCENTRICITY_SQUARED = 0.006693421622965943;
    /**
     * Parses to the same double as Math.PI; the extra digits do not change the value.
     */
    private static final double PI = 3.14159265358979324;

    /**
     * 计算两地距离
     */
    public static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {

        // Haversine formula on a sphere of radius 6378137 m, giving metres. Example: 0° and 1°
        // latitude on one meridian give a = π/180 and sin(a/2) ≈ 0.0087265, so the result is 2 ×
        // 6378137 × asin(0.0087265) ≈ 111 319 m.
        double radLat1 = (latitude1 * PI / 180.0);
        double radLat2 = (latitude2 * PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (longitude1 - longitude2) * PI / 180.0;
        double sa2 = Math.sin(a / 2.0);
        double sb2 = Math.sin(b / 2.0);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(radLat1) * Math.cos(radLat2) * sb2 * sb2));
    }

    /**
     * 百度坐标系 >>> 高德坐标系
     */
    public static double[] baidu2Amap(double latitude, double longitude) {

        LatLng sourceLatLng = new LatLng(latitude, longitude);
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.BD09LL);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        // A null conversion comes back as {0, 0} rather than null, so callers always get a
        // two-element array.
        if(desLatLng == null) {
            return new double[]{0, 0};
        }
        return new double[]{desLatLng.latitude, desLatLng.longitude};
    }

    /**
     * 高德地图 - 百度地图
     */
    public static double[] amap2Baidu(double latitude, double longitude) {

        LatLng sourceLatLng = new LatLng(latitude, longitude);
        CoordinateConverter converter = new CoordinateConverter();
        // COMMON is the source type declared for these inputs; otherwise the flow and the {0, 0}
        // fallback match baidu2Amap.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        if(desLatLng == null) {
            return new double[]{0, 0};
        }
        return new double[]{desLatLng.latitude, desLatLng.longitude};
    }

    /**
     * wgs84坐标 >>> 国测局坐标
     */
    public static double[] toGCJ02Point(double latitude, double longitude) {

        // The offset is evaluated at the input point itself and added once.
        double[] deltaData = calDev(latitude, longitude);
        double preLatitude = latitude + deltaData[0];
        double preLongitude = longitude + deltaData[1];
        return new double[]{preLatitude, preLongitude};
    }

    public static double[] toGCJ02Point(double latitude, double longitude, int dotNum) {
        double[] deltaData = calDev(latitude, longitude);
        double preLatitude = latitude + deltaData[0];
        double preLongitude = longitude + deltaData[1];
        // new BigDecimal(double) keeps the exact binary value, and RoundingMode.DOWN truncates
        // toward zero: 39.98765 with dotNum 3 gives 39.987, and -12.3456 with dotNum 2 gives
        // -12.34.
        BigDecimal bigDecimalLatitude = new BigDecimal(preLatitude);
        BigDecimal latitudeResult = bigDecimalLatitude.setScale(dotNum, RoundingMode.DOWN);
        BigDecimal bigDecimalLongitude= new BigDecimal(preLongitude);
        BigDecimal longitudeResult = bigDecimalLongitude.setScale(dotNum, RoundingMode.DOWN);
        return new double[]{latitudeResult.doubleValue(), longitudeResult.doubleValue()};
    }

    /**
     * 国测局坐标 >>> wgs84坐标
     */
    public static double[] toWGS84Point(double latitude, double longitude) {
        // Inverts the shift approximately with one refinement: a first guess subtracts the offset
        // taken at the GCJ02 point, then the offset is recomputed at that guess and subtracted
        // from the original input.
        double[] deltaData = calDev(latitude, longitude);
        double estimatedLatitude = latitude - deltaData[0];
        double estimatedLongitude = longitude - deltaData[1];
        deltaData = calDev(estimatedLatitude, estimatedLongitude);
        double lastLatitude = latitude - deltaData[0];
        double lastLongitude = longitude - deltaData[1];
        return new double[]{lastLatitude, lastLongitude};
    }

    /**
     * 计算偏移量
     */
    private static double[] calDev(double latitude, double longitude) {
        // Outside the box the offset is zero, so toGCJ02Point and toWGS84Point return their input
        // unchanged.
        if (isOutOfChina(latitude, longitude)) {
            return new double[]{0, 0};
        }
        // x is the longitude difference from 105 and y the latitude difference from 35.
        double devX = longitude - 105.0;
        double devY = latitude - 35.0;
        double lat = calLat(devX, devY);
        double lon = calLon(devX ,devY);

        double latRad = latitude / 180.0 * PI;
        double magic = Math.sin(latRad);
        // magic = 1 − e²·sin²φ. From it, M = a(1−e²)/magic^1.5 is the meridian radius of curvature
        // and N = a/√magic is the prime-vertical radius, so dividing by M·π/180 and N·cosφ·π/180
        // turns the raw offsets into degrees.
        magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        lat = (lat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * PI);
        lon = (lon * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(latRad) * PI);
        return new double[] {lat, lon};
    }

    /**
     * Sums a polynomial in x and y and three pairs of sine terms, each pair scaled by 2/3; the
     * first pair depends on x, the other two on y.
     */
    private static double calLat(double x, double y) {
        double ret = 0;
        ret += (-100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320.0 * Math.sin(y / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Same structure as calLat with its own coefficients, but all three sine pairs depend on x
     * only.
     */
    private static double calLon(double x, double y) {
        double ret = 0;
        ret += (300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    private static boolean isOutOfChina(double latitude, double longitude) {
        // Comparisons are strict, so a point exactly on an edge counts as inside and is shifted.
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }
}
