/*
 * Connects an embedded web page to native app features by reacting to AppAction messages. For most
 * action types, onAction registers a handler on the inherited webView under an Event name, so
 * nothing happens until the page later calls that event. A few types (navigation bar, page back,
 * courier location) instead call into the page at once. Registered handlers parse the page's JSON
 * string with fastjson and then do one of three things: answer through the page's
 * CallBackFunction, pass a parsed value to a ResultListener taken from the action data under
 * "listener", or run a command through control.doCommand. Push status and push token are shared
 * through AppInfoModel.INSTANCE.
 */
package cn.calsaza.hncourierlibrary.business.store;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.business.Event;
import cn.calsaza.hncourierlibrary.business.TYPE;
import cn.calsaza.hncourierlibrary.business.actions.AppAction;
import cn.calsaza.hncourierlibrary.business.event.EventOnForcePageReload;
import cn.calsaza.hncourierlibrary.business.model.AppInfoModel;
import cn.calsaza.hncourierlibrary.business.model.LoginFinishModel;
import cn.calsaza.hncourierlibrary.business.model.MapDataModel;
import cn.calsaza.hncourierlibrary.business.store.base.Store;
import cn.calsaza.hncourierlibrary.function.command.BadgeCommand;
import cn.calsaza.hncourierlibrary.function.command.LogoutCommand;
import cn.calsaza.hncourierlibrary.function.command.PushOffCommand;
import cn.calsaza.hncourierlibrary.function.command.PushOnCommand;
import cn.calsaza.hncourierlibrary.function.command.PushUnBindCommand;
import cn.calsaza.hncourierlibrary.function.cookie.CookiePersistenceHelper;
import cn.calsaza.hncourierlibrary.function.cookie.CookieUtils;
import cn.calsaza.hncourierlibrary.function.helper.LocationHelper;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.receiver.BadgeReceiver;
import cn.calsaza.hncourierlibrary.function.receiver.LogoutReceiver;
import cn.calsaza.hncourierlibrary.function.receiver.PushOffReceiver;
import cn.calsaza.hncourierlibrary.function.receiver.PushOnReceiver;
import cn.calsaza.hncourierlibrary.function.receiver.PushUnBindReceiver;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.CommonUtil;
import cn.calsaza.hncourierlibrary.function.util.CookieRealmHelper;
import cn.calsaza.hncourierlibrary.function.util.LocationUtils;
import cn.calsaza.hncourierlibrary.function.util.Logger;
import cn.calsaza.hncourierlibrary.function.util.SPUtils;
import cn.calsaza.hncourierlibrary.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.github.xudaojie.qrcodelib.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Uses the activity, webView, control and statusListener fields from Store; every handler reads
 * them when the page calls, not when it is registered.
 */
public class AppStore extends Store<AppAction> {

    @Override
    public void onAction(AppAction action) {
        // The base Store handling runs before any type-specific work.
        super.onAction(action);
        // The action payload is cast without a check and may be null. Cases that need a listener
        // skip registration when it is null, while redirectWXMiniProgram accepts a null map.
        Map<String, Object> actionData = (Map<String, Object>) action.getData();
        // Types not listed here fall through with no default and are ignored.
        switch (action.getType()) {
            case TYPE.TYPE_HIDE_NAVIGATIONBAR:
                hideNavigationBar();    // 隐藏导航栏
                break;
            case TYPE.TYPE_SHOW_NAVIGATIONBAR:
                showNavigationBar();    // 显示导航栏
                break;
            case TYPE.TYPE_GET_APP_INFO:
                getAppInfo();   // 获取APP版本信息
                break;
            case TYPE.TYPE_SET_PUSH_STATUS:
                setPushStatus();    // 设置推送状态
                break;
            case TYPE.TYPE_GET_PUSH_STATUS:
                getPushStatus();    // 获取推送状态
                break;
            case TYPE.TYPE_UPDATE_APP_BADGE_VALUE: // 通知管理
                updateBadge();
                break;
            case TYPE.TYPE_GET_CACHE_SIZE:
                getCacheSize();
                break;
            case TYPE.TYPE_APP_LOGOUT:
                logout();   // 退出登录
                break;
            case TYPE.TYPE_CLEAR_CACHE:
                clearCache();   // 清除缓存
                break;
            case TYPE.TYPE_CHANGE_LANGUAGE:
                changeLanguage();   // 切换语言
                break;
            case TYPE.TYPE_PAGE_RELOAD:
                pageReload();
                break;
            case TYPE.TYPE_GET_GEOCODER:
                getGeocoder(); // 获取定位
                break;
            case TYPE.TYPE_PAGE_BACK:
                pageBack(); // 代码点击返回
                break;
            case TYPE.TYPE_PAGE_CLOSE:
                pageClose();
                break;
            case TYPE.TYPE_TO_MAP:
                // With no action data the SKIP_APP_MAP handler is never registered, so later calls
                // from the page get no response.
                if(actionData != null)
                appToMap((ResultListener<MapDataModel>) actionData.get("listener")); // 地图跳转
                break;
            case TYPE.TYPE_OPEN_BROWSER:
                openBrowser(); // 第三方浏览器打开
                break;
            case TYPE.TYPE_UPLOAD_COURIER_LOCATION:    // 骑手位置更新
                uploadCourierLocation();
                break;
            case TYPE.TYPE_SKIP_APP_NAVI:
                if(actionData != null)
                skipAppNavi((ResultListener<MapDataModel>) actionData.get("listener"));
                break;
            case TYPE.TYPE_SHOW_QRCODE_SCAN:   //二维码
                if(actionData != null)
                showQRCodeScan((ResultListener<CallBackFunction>) actionData.get("listener"));
                break;
            case TYPE.TYPE_APP_LOGIN_FINISH:   // 登录
                if(actionData != null)
                loginFinish((ResultListener<LoginFinishModel>) actionData.get("listener"));
                break;
            case TYPE.TYPE_GO_TO_INDEX:
                if(actionData != null)
                goToIndex((ResultListener<String>) actionData.get("listener"));
                break;
            case TYPE.TYPE_GO_BACK:
                if(actionData != null)
                goBack((ResultListener<String>) actionData.get("listener"));
                break;
            case TYPE.TYPE_SET_DRAG_REFRESH:
                if(actionData != null)
                setDragRefresh((ResultListener<String>) actionData.get("listener"));
                break;
            case TYPE.TYPE_START_WORK:
                if(actionData != null)
                startWork((ResultListener<String>) actionData.get("listener"));
                break;
            case TYPE.TYPE_REDIRECT_WX_MINI_PROGRAM: // 跳转小程序
                redirectWXMiniProgram(actionData);
                break;
        }
    }

    /**
     * The page's payload is ignored, and the page callback is never invoked; only the listener
     * hears "success".
     */
    private void startWork(ResultListener<String> listener) {
        webView.registerHandler(Event.START_WORK, (data, function) -> {
            if(listener != null)
                listener.onResult("success");
        });
    }

    private void pageBack() {
        // Pushes to the page at once with an empty payload and discards the page's reply.
        webView.callHandler(Event.PAGE_BACK, "", data -> {});
    }

    private void goToIndex(ResultListener<String> listener) {
        webView.registerHandler(Event.GO_TO_INDEX, (data, function) -> {
            if(listener != null)
                listener.onResult("success");
        });
    }

    /**
     * Reads "url" from the page JSON; a missing key becomes "" before it is handed to the browser
     * helper.
     */
    private void openBrowser() {
        webView.registerHandler(Event.OPEN_BROWSER, (data, function) -> {
            if(data == null)
                return;
            JSONObject jsonObject = JSON.parseObject(data);
            String url = jsonObject.getString("url") == null ? "" : jsonObject.getString("url");
            CommonUtil.goToBrowser(activity, url);
        });
    }

    private void pageReload() {
        // Posting through a new Handler delays the EventBus reload until after the bridge call
        // returns. This path sends false, while changeLanguage sends true.
        webView.registerHandler(Event.PAGE_RELOAD, (data, function) -> new Handler().post(() -> EventBus.getDefault().post(new EventOnForcePageReload(false))));
    }

    private void pageClose() {
        // Ends the hosting activity. The page callback is not used, so the page gets no
        // confirmation.
        webView.registerHandler(Event.PAGE_CLOSE, (data, function) -> {
            if(activity != null)
                activity.finish();
        });
    }

    private void goBack(ResultListener<String> listener) {
        webView.registerHandler(Event.GO_BACK, (data, function) -> {
            // Passes the page's raw JSON string to the listener unparsed.
            if(listener != null)
                listener.onResult(data);
        });
    }

    /**
     * Order matters: the language is applied, the stored app language is updated, the current
     * cookie is rewritten, and only then is a reload posted, so the reloaded page sees the new
     * region. A missing "region" is passed on as "".
     */
    private void changeLanguage() {
        webView.registerHandler(Event.CHANGE_LANGUAGE, (data, function) -> {
            if(data == null)
                return;
            JSONObject jsonObject = JSON.parseObject(data);
            String region = jsonObject.getString("region") == null ? "" : jsonObject.getString("region");
            AppInfoUtils.updateLanguage(activity, region);
            CookieRealmHelper.updateAppLanguage(activity, region);
            CookieRealmHelper.updateCurrentCookie(activity, CookieUtils.getCookie(), "");
            EventBus.getDefault().post(new EventOnForcePageReload(true));
        });
    }

    private void getGeocoder() {
        // Answers with coordinates as strings, for example
        // {"lng":"121.47","lat":"31.23","rotation":"90.0"}. With no activity it returns without
        // calling back, so the page's callback never fires.
        webView.registerHandler(Event.GET_GEO_CODER, (data, function) -> {
            if(activity == null)
                return;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("lng", String.valueOf(LocationUtils.getCurrentLongitude(activity)));
            jsonObject.addProperty("lat", String.valueOf(LocationUtils.getCurrentLatitude(activity)));
            jsonObject.addProperty("rotation", String.valueOf(LocationUtils.getRotation(activity)));
            Logger.i("getGeocoder json:" + jsonObject.toString());
            function.onCallBack(jsonObject.toString());
        });
    }

    /**
     * Builds the device description on each call. The title joins Build.BRAND and Build.PRODUCT
     * with a space, so brand "google" and product "sdk" give "google sdk". Without an activity,
     * version and serial are "".
     */
    private void getAppInfo() {
        webView.registerHandler(Event.GET_APP_INFO, (data, function) -> {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device", "android");
            jsonObject.put("version", activity == null ? "" : CommonUtil.getVersionName(activity));
            // Reports whatever token AppInfoModel holds at call time, which may not be set yet.
            jsonObject.put("pushToken", AppInfoModel.INSTANCE.pushToken);
            jsonObject.put("title", Build.BRAND + " " + Build.PRODUCT);
            jsonObject.put("serial", activity == null ? "" : AppInfoUtils.getSpDeviceUniqueValue(activity));
            Logger.i("getAppInfo， callback data:" + jsonObject.toJSONString());
            function.onCallBack(jsonObject.toJSONString());
        });
    }

    private void logout() {
        // Runs the logout steps in order: notify the status listener, log out, unbind push, stop
        // location, then clear persisted and in-memory cookies. No reply goes back to the page.
        webView.registerHandler(Event.APP_LOGOUT, (data, function) -> {
            statusListener.start();
            // One map is shared by both commands. The user id comes from the "pushPassport"
            // preference, not from AccountUtils.
            Map<String, Object> map = new HashMap<>();
            map.put(Constant.PARAM_ACTIVITY, activity);
            map.put(Constant.PARAM_USER_ID, SPUtils.getString("pushPassport"));
            control.doCommand(new LogoutCommand(new LogoutReceiver()), map, null);
            control.doCommand(new PushUnBindCommand(new PushUnBindReceiver()), map, null);
            stopLocation();
            CookiePersistenceHelper.clearUserCookie(activity.getApplicationContext());
            CookieUtils.removeCookie(activity.getApplicationContext());
        });
    }

    /**
     * Same flow as appToMap but bound to SKIP_APP_NAVI. The page JSON is mapped onto MapDataModel
     * and passed straight to the caller's listener.
     */
    private void skipAppNavi(ResultListener<MapDataModel> listener) {
        webView.registerHandler(Event.SKIP_APP_NAVI, (data, function) -> {
            MapDataModel mapDataModel = JSON.parseObject(data, MapDataModel.class);
            if(listener != null)
                listener.onResult(mapDataModel);
        });
    }

    private void appToMap(ResultListener<MapDataModel> listener) {
        webView.registerHandler(Event.SKIP_APP_MAP, (data, function) -> {
            MapDataModel mapDataModel = JSON.parseObject(data, MapDataModel.class);
            if(listener != null)
                listener.onResult(mapDataModel);
        });
    }

    /**
     * Maps the page's login payload onto LoginFinishModel and passes it to the listener. The page
     * itself is not called back.
     */
    private void loginFinish(ResultListener<LoginFinishModel> listener) {
        webView.registerHandler(Event.APP_LOGIN_FINISH, (data, function) -> {
            LoginFinishModel loginFinishModel = JSON.parseObject(data, LoginFinishModel.class);
            if(listener != null)
                listener.onResult(loginFinishModel);
        });
    }

    private void getPushStatus() {
        // Returns the cached status string last written by refreshPushStatus, without asking the
        // push service.
        webView.registerHandler(Event.GET_PUSH_STATUS, (data, function) -> function.onCallBack(AppInfoModel.INSTANCE.pushStatus));
    }

    private void setPushStatus() {
        webView.registerHandler(Event.SET_PUSH_STATUS, (data, function) -> {
            if (data == null)
                return;
            JSONObject json = JSON.parseObject(data);
            if (json == null)
                return;
            String pushStatus = json.getString("pushStatus");
            // AccountUtils signals "no account" with -1, which becomes an empty user id. The id is
            // read twice, once for the check and once for the value.
            String userId = -1 == AccountUtils.getAccountUserId(activity) ?
                    "" : String.valueOf(AccountUtils.getAccountUserId(activity));
            refreshPushStatus(pushStatus, userId, function);
        });
    }

    /**
     * Only the exact string "on" takes the enable branch. Any other value, including null from a
     * missing key, disables push.
     */
    private void refreshPushStatus(String pushStatus, String userId, CallBackFunction function) {
        Map<String, Object> map = new HashMap<>();
        map.put(Constant.PARAM_ACTIVITY, activity);
        map.put(Constant.PARAM_USER_ID, userId);
        if ("on".equals(pushStatus)) {
            control.doCommand(new PushOnCommand(new PushOnReceiver()), map, result -> {
                // A null result ends here without any reply to the page.
                if (result == null)
                    return;
                // Only the assignment depends on the boolean. The callback below runs for any
                // non-null result, so a false result reports the previous status; for example,
                // with a cached "off" and result false the page receives "off".
                if ((boolean) result)
                    AppInfoModel.INSTANCE.pushStatus = "on";
                    if(function != null)
                        function.onCallBack(AppInfoModel.INSTANCE.pushStatus);
            });
        } else {
            // The command result is ignored here, and the status becomes "off" unconditionally.
            control.doCommand(new PushOffCommand(new PushOffReceiver()), map, result -> {
                AppInfoModel.INSTANCE.pushStatus = "off";
                if(function != null)
                    function.onCallBack(AppInfoModel.INSTANCE.pushStatus);
            });
        }
    }

    /**
     * Forwards the "badge" string unchanged to the badge command. The command runs without a
     * result callback, so the page gets "success" without waiting for the badge update.
     */
    private void updateBadge() {
        webView.registerHandler(Event.UPDATE_APP_BADGE_VALUE, (data, function) -> {
            JSONObject json = JSON.parseObject(data);
            final String badge = json.getString("badge");
            Logger.i("data : " + data);
            Map<String, Object> map = new HashMap<>();
            map.put(Constant.PARAM_ACTIVITY, activity);
            map.put(Constant.PARAM_BADGE_COUNT, badge);
            control.doCommand(new BadgeCommand(new BadgeReceiver()), map, null);
            function.onCallBack("success");
        });
    }

    private void getCacheSize() {
        // The computed size is only logged; the page callback is never invoked, so the page
        // receives no value.
        webView.registerHandler(Event.GET_CACHE_SIZE, (data, function) -> Logger.i("cache size : " + CommonUtil.getTotalCacheSize(activity)));
    }

    private void clearCache() {
        webView.registerHandler(Event.CLEAR_CACHE, (data, function) -> {
            // Clears the cache first, then replies to the page with a fixed success message.
            CommonUtil.clearCache(activity);
            function.onCallBack("缓存清理成功");
        });
    }

    private void showNavigationBar() {
        // Calls into the page directly with an empty payload, so the page handles showing the bar
        // itself.
        webView.callHandler(Event.SHOW_NAVIGATIONBAR, "", data -> {});
    }

    private void hideNavigationBar() {
        // Mirrors showNavigationBar with the hide event.
        webView.callHandler(Event.HIDE_NAVIGATIONBAR, "", data -> {});
    }

    private void showQRCodeScan(ResultListener<CallBackFunction> listener) {
        webView.registerHandler(Event.SHOW_QRCODE_SCAN, (data, function) -> {
            // The page's callback goes to the listener before the scanner starts, so the host can
            // answer the page once the scan result comes back.
            listener.onResult(function);
            Intent intent = new Intent(activity, CaptureActivity.class);
            // The request code must match the one the hosting activity checks in
            // onActivityResult. Otherwise the scan result is never routed back to the page.
            activity.startActivityForResult(intent, Constant.CODE_SCAN_RESULT);
        });
    }

    private void setDragRefresh(ResultListener<String> listener) {
        // Passes only the "value" field of the page JSON, as a string, to the listener.
        webView.registerHandler(Event.SET_DRAG_REFRESH, (data, function) -> {
            JSONObject jsonObject = JSON.parseObject(data);
            String value = jsonObject.getString("value");
            listener.onResult(value);
        });
    }

    /**
     * Clears the stored location passport before stopping the location helper.
     */
    private void stopLocation() {
        AccountUtils.clearLocationPassport(activity);
        LocationHelper.get(activity).stopLocate();
    }

    private void uploadCourierLocation() {
        // Runs at dispatch time instead of registering a handler, pushing the same
        // lng/lat/rotation string shape that getGeocoder returns.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("lng", String.valueOf(LocationUtils.getCurrentLongitude(activity)));
        jsonObject.addProperty("lat", String.valueOf(LocationUtils.getCurrentLatitude(activity)));
        jsonObject.addProperty("rotation", String.valueOf(LocationUtils.getRotation(activity)));
        webView.callHandler(Event.UPLOAD_COURIER_LOCATION, jsonObject.toString(), s -> {});
    }

    private void redirectWXMiniProgram(Map<String, Object> map) {
        // The app id is read from the action map when the page calls, not at registration. A
        // missing "path" or "id" in the page JSON becomes "".
        webView.registerHandler(Event.REDIRECT_WX_MINI_PROGRAM, (data, function) -> {
            JSONObject jsonObject = JSON.parseObject(data);
            String path = (jsonObject.getString("path") == null ? "" : jsonObject.getString("path"));
            String miniProgramId = (jsonObject.getString("id") == null ? "" : jsonObject.getString("id"));
            String wxappid = "";
            if(map != null)
                wxappid = map.get(Constant.PARAM_WX_APPID).toString();

            Logger.i("redirectWXMiniProgram wxapid=" + wxappid + "  miniProgramId=" + miniProgramId + "  path=" + path);

            IWXAPI api = WXAPIFactory.createWXAPI(activity, wxappid, false);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = miniProgramId; // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径
            req.miniprogramType = 0; // 正式版
            // The page gets "ok" right after the request is sent, whatever the launch result.
            api.sendReq(req);
            function.onCallBack("ok");
        });
    }
}
