/*
 * Wraps three Google Maps web requests (nearby search, text search and reverse geocoding) behind
 * callbacks. Each method formats the coordinates as "lat,lng", enqueues the Retrofit call
 * asynchronously and maps the outcome onto the HNCallback. A non-2xx status passes its HTTP code
 * and reason phrase to onFail. A null body and transport failures become code UNKNOWN. A JSON
 * object goes to onSuccess as it is, unparsed, so callers read the raw Google response themselves.
 */
package cn.calsaza.hncourierlibrary.nativeui.server;

import cn.calsaza.hncourierlibrary.nativeui.common.callback.HNCallback;
import cn.calsaza.hncourierlibrary.nativeui.common.error.ErrorCode;
import cn.calsaza.hncourierlibrary.nativeui.common.error.HNError;
import cn.calsaza.hncourierlibrary.nativeui.common.error.NoThrowError;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 谷歌的网络工厂类
 */
public class GoogleMapClientFactory extends BaseServerClient {

    public final String TAG = "HNClientFactory";

    private GoogleMapService mService;

    public GoogleMapClientFactory() {
        // The service proxy is built once per instance from the Retrofit instance supplied by the
        // base class. Absolute URLs on GoogleMapService take the place of its base URL.
        mService = createRetrofit().create(GoogleMapService.class);
    }

    /**
     * @function 获取当前位置附近的地址列表
     */
    public void getGoogleLocationList(double lat, double lng, String radius, String key, HNCallback<JsonObject, HNError> callback) {
        // Example: lat 22.5 and lng 114.0 give "22.5,114.0". %s uses Double.toString, so the
        // default locale does not change the decimal point. Latitude comes first, which is the
        // order the location parameter takes.
        String location = String.format("%1$s,%2$s", lat, lng);
        mService.getGoogleNearbyLocationList(location, radius, key).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-2xx status, for example 403 with "Forbidden", goes to onFail with that
                // code and reason phrase, and onSuccess is not called.
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject info = response.body();
                // A successful status with an empty or unparseable body is reported as code UNKNOWN
                // rather than passed on as null.
                if (info == null) {
                    callback.onFail(new NoThrowError(ErrorCode.UNKNOWN, "body is null"));
                    return;
                }
                callback.onSuccess(info);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion errors arrive here and are wrapped with code UNKNOWN.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * @function 搜索当前位置附近地址列表
     */
    public void getGoogleSearchLocationList(String query, double lat, double lng, String radius, String key, HNCallback<JsonObject, HNError> callback) {
        // The same "lat,lng" formatting as the nearby request is used here. The free-text query is
        // sent alongside location and radius.
        String location = String.format("%1$s,%2$s", lat, lng);
        mService.getGoogleSearchLocationList(query, location, radius, key).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject info = response.body();
                if (info == null) {
                    callback.onFail(new NoThrowError(ErrorCode.UNKNOWN, "body is null"));
                    return;
                }
                callback.onSuccess(info);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
   * @function 将经纬度转为对应的地址信息
  */
    public void getReverseGeoCodeInfo(double lat, double lng, String key, HNCallback<JsonObject, HNError> callback) {
        // Reverse geocoding takes only the coordinate pair and the key, with no radius. The result
        // is the raw geocode JSON object.
        String latLngStr = String.format("%1$s,%2$s", lat, lng);
        mService.getReverseGeoCodeInfo(latLngStr, key).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject info = response.body();
                if (info == null) {
                    callback.onFail(new NoThrowError(ErrorCode.UNKNOWN, "body is null"));
                    return;
                }
                callback.onSuccess(info);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }



}
