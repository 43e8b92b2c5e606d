/*
 * Tracks the courier's position with one of three providers, chosen by a map-type string, and
 * uploads it to the server. Each fix is saved through LocationUtils as the current latitude and
 * longitude, then compared with that provider's last uploaded point. Only a move of more than 2 m
 * triggers uploadCourierLocation with a passport and the stored rotation. Baidu and AMap push
 * fixes to listeners, while the Google path schedules a pool task that asks AndroidLocationUtils
 * for a native fix, falls back to the Places API, and shifts coordinates to GCJ02 before
 * comparing. startLocate calls stopLocate first, so one provider runs at a time.
 */
package cn.calsaza.hncourierlibrary.function.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.calsaza.hncourierlibrary.business.TYPE;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.LocationUtils;
import cn.calsaza.hncourierlibrary.function.util.Logger;
import cn.calsaza.hncourierlibrary.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsaza.hncourierlibrary.nativeui.server.HNClientFactory;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationHelper {

    private final String TAG = "LocationHelper";
    /**
     * Milliseconds; passed as the Baidu service span, the AMap interval and the Google task
     * period.
     */
    private final int LOCATE_SPAN = 10000; // 每隔10秒进行一次定位
    /**
     * In metres; fixes within 2 m of the last uploaded one are stored locally but not uploaded.
     */
    private final int LIMIT_DISTANCE = 2; //偏移超过2米才上传位置

    /**
     * Single shared instance, created lazily by get().
     */
    private static LocationHelper locationHelper;
    private HNClientFactory clientFactory = new HNClientFactory();
    private Context context;
    /**
     * Recomputed before every upload from the stored location passport, or from the account user
     * id when that is empty.
     */
    private String passport;

    private LocationService baiduLocationService;
    private BDAbstractLocationListener baiduLocationListener;
    private AMapLocationClient aMapLocationClient;
    private AMapLocationListener aMapLocationListener;
    /**
     * Handle of the scheduled Google task; cancelled and cleared by stopLocate.
     */
    private ScheduledFuture googleLocateFuture;
    private Runnable googleLocateTask;
    /**
     * Bound to the looper of the thread that first calls get(), which must have one because new
     * Handler() without a looper throws; the Google path passes it to getBestLocation for the 5 s
     * timeout.
     */
    private Handler handler = new Handler();

    /**
     * Starting at 0,0 makes the first fix look thousands of kilometres away, so it is always
     * uploaded; a failed upload sets them back to 0,0.
     */
    private double baiduOldLat = 0, baiduOldLon = 0; // 百度之前的定位
    private double googleOldLat = 0, googleOldLon = 0; // google之前的定位
    private double aMapOldLat = 0, aMapOldLon = 0; // ampMap之前的定位

    private LocationHelper(Activity context) {
        // Only the application context is kept, so the singleton does not hold on to the Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first Activity's application context is kept for the lifetime of the singleton; later
     * calls ignore their argument.
     */
    public static synchronized LocationHelper get(Activity context) {
        if (locationHelper == null) {
            locationHelper = new LocationHelper(context);
        }
        return locationHelper;
    }

    /**
     * 开始定位
     */
    public void startLocate(String map) {

        // Without privacy consent nothing is stopped or started.
        if(!AppInfoUtils.isAgreePrivacy(context)) return;

        // Stopping first means switching map type tears down the previous provider, and an unknown
        // map string just stops locating.
        stopLocate();
        Logger.i(TAG +", 开始定位 map=" + map);
        if (TYPE.MAP_BAIDU.equals(map)) {
            startBaiduLocate();
        }else if (TYPE.MAP_AMAP.equals(map)) {
            startAMapLocate();
        }else if (TYPE.MAP_GOOGLE.equals(map)) {
            startGoogleLocate();
        }
    }

    /**
     * 停止定位
     */
    public void stopLocate() {

        // 停止百度定位
        if(baiduLocationService != null) {
            // The service object itself is kept, but a new one is built on the next Baidu start.
            baiduLocationService.stop();
            if (baiduLocationListener != null) {
                baiduLocationService.unregisterListener(baiduLocationListener);
                baiduLocationListener = null;
            }
        }
        // 停止高德定位
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            if (aMapLocationListener != null) {
                aMapLocationClient.unRegisterLocationListener(aMapLocationListener);
                aMapLocationListener = null;
            }
            // Each start makes a new client, so the old one is released.
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
        // 停止谷歌定位
        if (googleLocateFuture != null) {
            // Hands the future to the pool manager to cancel; a getBestLocation request started by
            // an earlier run is not affected and can still deliver and upload.
            ScheduleThreadPoolManager.getInstance().cancelTask(googleLocateFuture);
            googleLocateFuture = null;
        }
    }

    /**
     * 开始百度定位
     */
    private void startBaiduLocate() {

        //百度定位监听
        baiduLocationListener = new BDAbstractLocationListener() {

            @Override //在接收完定位后回调
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null fix is ignored and leaves the stored and uploaded positions untouched.
                if (bdLocation == null) return;

                double lat = bdLocation.getLatitude();
                double lon = bdLocation.getLongitude();
                // The current position is stored on every fix, even when it is too close to
                // upload.
                LocationUtils.setCurrentLatitude(context, lat);
                LocationUtils.setCurrentLongitude(context, lon);
                // The old point is the last uploaded one, so slow drift adds up until it passes
                // the limit.
                double distance = DistanceUtil.getDistance(new LatLng(baiduOldLat, baiduOldLon), new LatLng(lat, lon)); // 计算新的定位相对之前的偏移
                Logger.i(TAG + ", baidu locate lat : " + lat + " baidu lon : " + lon + " distance : " + distance);
                // Strictly more than 2 m. Example: after an upload, a fix 1.5 m away is skipped,
                // and a later one 2.5 m from the uploaded point is sent.
                if (distance > LIMIT_DISTANCE) {
                    float rotation = LocationUtils.getRotation(context);
                    // Falls back to the user id only when the stored location passport is empty.
                    passport = TextUtils.isEmpty(AccountUtils.getLocationPassport(context)) ? String.valueOf(AccountUtils.getAccountUserId(context)) : AccountUtils.getLocationPassport(context);
                    // Argument order is longitude, latitude, then rotation.
                    clientFactory.uploadCourierLocation(passport, lon, lat, rotation).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            Logger.i(TAG + ", uploadCourierLocation:" + new Gson().toJson(response.body()));
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Back to the start, so the next fix is uploaded again.
                            baiduOldLat = 0;
                            baiduOldLon = 0;
                        }
                    });
                    // Set as soon as the request is queued, before its result arrives; onFailure
                    // may later reset it to 0, 0.
                    baiduOldLat = lat;
                    baiduOldLon = lon;
                }
            }
        };

        //初始化位置工具类
        baiduLocationService = new LocationService(context, LOCATE_SPAN);
        //注册上传定位监听
        baiduLocationService.setLocationOption(baiduLocationService.getDefaultLocationClientOption());
        // A new service is created on each start with the 10 s span, and the listener is
        // registered before start() so it is in place for the first fix.
        baiduLocationService.registerListener(baiduLocationListener);
        //启动定位SDK
        baiduLocationService.start();
    }

    /**
     * 开始高德定位
     */
    private void startAMapLocate() {

        //高德定位监听
        aMapLocationListener = aMapLocation -> {
            if (aMapLocation == null) {
                Logger.i(TAG + ", amap location is null");
                return;
            }
            // Error code 0 is success; any other code is only logged.
            if (aMapLocation.getErrorCode() == 0) {
                try {
                    double lat = aMapLocation.getLatitude();
                    double lon = aMapLocation.getLongitude();
                    LocationUtils.setCurrentLatitude(context, lat);
                    LocationUtils.setCurrentLongitude(context, lon);
                    // Same 2 m rule and bookkeeping as the Baidu listener, measured with AMap's
                    // straight-line distance in metres.
                    double distance = AMapUtils.calculateLineDistance(new com.amap.api.maps.model.LatLng(aMapOldLat, aMapOldLon), new com.amap.api.maps.model.LatLng(lat, lon));
                    Logger.i(TAG + ", amap locate lat : " + lat + "  lon : " + lon + " distance : " + distance);
                    if (distance > LIMIT_DISTANCE) {
                        float rotation = LocationUtils.getRotation(context);
                        passport = TextUtils.isEmpty(AccountUtils.getLocationPassport(context)) ? String.valueOf(AccountUtils.getAccountUserId(context)) : AccountUtils.getLocationPassport(context);
                        clientFactory.uploadCourierLocation(passport, lon, lat, rotation).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                Logger.i(TAG + ", uploadCourierLocation:" + new Gson().toJson(response.body()));
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                aMapOldLat = 0;
                                aMapOldLon = 0;
                            }
                        });
                        aMapOldLat = lat;
                        aMapOldLon = lon;
                    }
                } catch (Exception e) {
                    // An exception from storing, measuring or uploading is printed and the fix is
                    // dropped; the aMapOld values stay unchanged if the throw came before they
                    // were set.
                    e.printStackTrace();
                }
            } else {
                Logger.e(TAG + ", gaode location Error  ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        };

        // If construction or start throws, the failure is only logged and nothing retries;
        // stopLocate still releases a client that was created.
        try {
            //初始化位置工具类
            aMapLocationClient = new AMapLocationClient(context);
            //注册上传定位监听
            final AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
            option.setInterval(LOCATE_SPAN);
            option.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
            // Mock locations are accepted as fixes.
            option.setMockEnable(true);
            // HTTP timeout of 20 000 ms for the SDK's network requests.
            option.setHttpTimeOut(20 * 1000);

            aMapLocationClient.setLocationOption(option);
            aMapLocationClient.setLocationListener(aMapLocationListener);
            aMapLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(TAG + ", amap locate exception:" + e.getMessage());
        }
    }

    /**
     * 开始谷歌定位
     */
    private void startGoogleLocate() {

        //初始化
        final PlacesClient placesClient = Places.createClient(context);
        // Only address, name and coordinates are requested, and the request is built once and
        // reused by every run.
        final List<Place.Field> placeField = Arrays.asList(Place.Field.ADDRESS, Place.Field.NAME, Place.Field.LAT_LNG);
        final FindCurrentPlaceRequest request = FindCurrentPlaceRequest.newInstance(placeField);
        // Scheduled with an initial delay of 0 and runs on a pool thread. getBestLocation
        // registers on the main looper and times out through the handler, so the callback below
        // arrives on those threads.
        googleLocateTask = () -> {
            AndroidLocationUtils.getBestLocation(context, handler, location -> {
                //优先使用原生定位
                if (location != null) {
                    // A native fix, live or cached, is used as is; only a null result sends the
                    // request to the Places API.
                    Logger.i(TAG + ", 原生定位 find best location, lat：" + location.getLatitude() + " lon:" + location.getLongitude());
                    uploadGGLocation(location.getLatitude(), location.getLongitude());
                } else {
                    //原生定位没获取到时再使用google定位
                    locateWithGoogleApiAndUpload(placesClient, request);
                }
            });
        };

        //启动定时(定位+上传)执行
        googleLocateFuture = ScheduleThreadPoolManager.getInstance().scheduleWithFixedDelay(googleLocateTask, 0, LOCATE_SPAN, TimeUnit.MILLISECONDS);
    }

    /**
     * 使用Google API定位并上传
     */
    private void locateWithGoogleApiAndUpload(PlacesClient placesClient, FindCurrentPlaceRequest request) {
        // Asynchronous; the completion listener uploads the first place likelihood's coordinates,
        // and any null along the way ends the run without an upload.
        placesClient.findCurrentPlace(request).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Logger.i(TAG + ", find current place task success with google API");
                FindCurrentPlaceResponse response = task.getResult();
                if (response == null) return;
                // An empty likelihood list also ends the run without an upload or a log.
                if (!response.getPlaceLikelihoods().isEmpty()) {
                    final PlaceLikelihood placeLikelihood = response.getPlaceLikelihoods().get(0);
                    if (placeLikelihood == null) return;
                    final com.google.android.gms.maps.model.LatLng latLng = placeLikelihood.getPlace().getLatLng();
                    if (latLng == null) return;
                    uploadGGLocation(latLng.latitude, latLng.longitude);
                }
            } else {
                Logger.i(TAG + ", find current place task failed with google API");
            }
        });
    }

    /**
     * Treats its input as WGS84 and shifts it to GCJ02 first, so native and Places coordinates are
     * compared and uploaded in the shifted system, while points outside the box pass through
     * unchanged.
     */
    private void uploadGGLocation(double latitude, double longitude) {
        double[] gcj02 = GpsRectifyHelper.toGCJ02Point(latitude, longitude);
        double newLat = gcj02[0];
        double newLon = gcj02[1];
        LocationUtils.setCurrentLatitude(context, newLat);
        LocationUtils.setCurrentLongitude(context, newLon);
        // Distance from the last uploaded Google point, using Baidu's DistanceUtil on the shifted
        // coordinates.
        double distance = DistanceUtil.getDistance(new LatLng(googleOldLat, googleOldLon), new LatLng(newLat, newLon));
        Logger.i(TAG + ", upload google Location lat : " + newLat + "  lon : " + newLon + " distance : " + distance);
        if (distance > LIMIT_DISTANCE) {
            float rotation = LocationUtils.getRotation(context);
            passport = TextUtils.isEmpty(AccountUtils.getLocationPassport(context)) ? String.valueOf(AccountUtils.getAccountUserId(context)) : AccountUtils.getLocationPassport(context);
            // Same passport rule and longitude-first order as the other providers; a failure
            // resets the Google reference point to 0, 0.
            clientFactory.uploadCourierLocation(passport, newLon, newLat, rotation).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    Logger.i(TAG + ", uploadCourierLocation:" + new Gson().toJson(response.body()));
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    googleOldLat = 0;
                    googleOldLon = 0;
                }
            });
            // Updated only with an upload, as in the other providers.
            googleOldLat = newLat;
            googleOldLon = newLon;
        }
    }
}
