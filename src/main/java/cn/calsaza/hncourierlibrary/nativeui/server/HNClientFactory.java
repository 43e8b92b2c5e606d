/*
 * Client for the app's own backend, built on the HNService proxy. The callback methods enqueue the
 * call and turn the outcome into onSuccess or onFail with a NoThrowError. The error carries the
 * HTTP status for non-2xx responses, and UNKNOWN for null bodies, missing nodes and transport
 * failures. getNewOrder and uploadCourierLocation instead hand back an unexecuted Call, which the
 * caller must execute or enqueue. getAppConfigInfo and getUpdateInfo read the same config document
 * but parse it differently: fastjson maps the whole body, while Gson maps one nested node.
 */
package cn.calsaza.hncourierlibrary.nativeui.server;

import android.text.TextUtils;

import cn.calsaza.hncourierlibrary.business.Language;
import cn.calsaza.hncourierlibrary.business.model.AppConfigModel;
import cn.calsaza.hncourierlibrary.nativeui.common.callback.HNCallback;
import cn.calsaza.hncourierlibrary.nativeui.common.error.ErrorCode;
import cn.calsaza.hncourierlibrary.nativeui.common.error.HNError;
import cn.calsaza.hncourierlibrary.nativeui.common.error.NoThrowError;
import cn.calsaza.hncourierlibrary.nativeui.server.resp.AppVersion;
import cn.calsaza.hncourierlibrary.nativeui.server.resp.MultiLanguageTextResp;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 网络工厂类
 */
public class HNClientFactory extends BaseServerClient {

    public final String TAG = "HNClientFactory";

    private HNService mHNService;

    public HNClientFactory() {
        mHNService = createRetrofit().create(HNService.class);
    }

    /**
     * @function 获取App配置信息
     */
    public void getAppConfigInfo(HNCallback<AppConfigModel, HNError> callback) {
        // The current epoch milliseconds, widened to double, fill the v parameter, so each request
        // URL differs from earlier ones.
        double timestamp = System.currentTimeMillis();
        mHNService.getAppConfigInfo(timestamp).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null) {
                    callback.onFail(new NoThrowError(ErrorCode.UNKNOWN, "body is null"));
                    return;
                }
                // The Gson tree is re-serialised to a string because fastjson parses text, not
                // Gson objects.
                AppConfigModel appConfig = JSONObject.parseObject(body.toString(), AppConfigModel.class);
                if (appConfig == null) {
                    callback.onFail(new NoThrowError(ErrorCode.UNKNOWN, "appVersion is null"));
                } else {
                    callback.onSuccess(appConfig);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * @function 获取App的升级信息
     */
    public void getUpdateInfo(HNCallback<AppVersion, HNError> callback) {
        // A random value in [0,1) fills v, in the same way as the timestamp in getAppConfigInfo.
        double random = Math.random();
        mHNService.getUpdateInfo(random).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                    return;
                }
                JsonObject body = response.body();
                if (body == null || body.isJsonNull() || !body.isJsonObject()) {
                    callback.onFail(new NoThrowError(ErrorCode.UNKNOWN, "body is null"));
                    return;
                }
                // The code descends cfg_app_info, then peisong, then android. It fails with
                // UNKNOWN at the first node that is missing, JSON null or not an object, and each
                // level gives its own message.
                JsonElement appInfo = body.get("cfg_app_info");
                if (appInfo == null || appInfo.isJsonNull() || !appInfo.isJsonObject()) {
                    callback.onFail(new NoThrowError(ErrorCode.UNKNOWN, "appConfig is null"));
                    return;
                }
                JsonElement courierApp = appInfo.getAsJsonObject().get("peisong");
                if (courierApp == null || courierApp.isJsonNull() || !courierApp.isJsonObject()) {
                    callback.onFail(new NoThrowError(ErrorCode.UNKNOWN, "android business apk info is null"));
                    return;
                }
                JsonElement android = courierApp.getAsJsonObject().get("android");
                if (android == null || android.isJsonNull() || !android.isJsonObject()) {
                    callback.onFail(new NoThrowError(ErrorCode.UNKNOWN, "android portal apk info is null"));
                    return;
                }
                // Only the android object is mapped to AppVersion; the other fields of the config
                // document are ignored here.
                AppVersion appVersion = new Gson().fromJson(android, AppVersion.class);
                if (appVersion == null) {
                    callback.onFail(new NoThrowError(ErrorCode.UNKNOWN, "appVersion is null"));
                } else {
                    callback.onSuccess(appVersion);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * @function 获取新订单操作
     */
    public Call<JsonObject> getNewOrder(int did) {
        // The service and action parameters are fixed, and did is sent as a query parameter. The
        // returned Call has not run yet, so nothing is sent until the caller executes or enqueues
        // it, and that caller handles any errors.
        return mHNService.getNewOrder("waimai","courierOrderStatistics", did);
    }

    /**
     * @function 更新快递员的坐标信息
     */
    public Call<JsonObject> uploadCourierLocation(String token, double lng, double lat, float bearing) {
        // The coordinates become strings through String.valueOf, so 113.25 becomes "113.25". The
        // token is sent as uid and the bearing as rotation. As with getNewOrder, the returned Call
        // has not run yet.
        return mHNService.uploadCourierLocation(token, String.valueOf(lng), String.valueOf(lat), bearing);
    }

    /**
     * @function 获取多语言文本信息
     */
    public void getMultiLanguageText(String region, HNCallback<MultiLanguageTextResp, HNError> callback) {
        // A null or empty region falls back to Language.LANG_ZH.
        if (TextUtils.isEmpty(region)) {
            region = Language.LANG_ZH;
        }
        mHNService.getMultiLanguageText(region).enqueue(new Callback<JsonObject>() {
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
                // Gson maps the whole body onto MultiLanguageTextResp, and the result goes
                // straight to onSuccess.
                MultiLanguageTextResp wrapper = new Gson().fromJson(info, MultiLanguageTextResp.class);
                callback.onSuccess(wrapper);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

}
