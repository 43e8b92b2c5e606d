package cn.calsaza.hncourierlibrary.business.actions.base;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.business.actions.AppAction;
import cn.calsaza.hncourierlibrary.business.dispatcher.Dispatcher;
import cn.calsaza.hncourierlibrary.business.model.LoginFinishModel;
import cn.calsaza.hncourierlibrary.business.model.MapDataModel;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.listener.StatusListener;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.hncourierlibrary.uiplatform.webview.CallBackFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Every method dispatches an AppAction to the store registered as "store_app_config", so that
 * store must be registered first or dispatch throws a NullPointerException.
 */
public class ActionsCreator {

    private final String PARAMS_ACTIVITY = "activity";
    private final String PARAMS_WEBVIEW = "webview";
    private final String PARAMS_STATUS_LISTENER = "statusListener";

    /**
     * One map is shared by every action this creator sends, so later puts are visible to earlier
     * actions that still hold the map.
     */
    private Map<String, Object> params = new HashMap<>();

    public ActionsCreator(Activity activity, BridgeWebView bridgeWebView, StatusListener statusListener) {
        params.put(PARAMS_ACTIVITY, activity);
        params.put(PARAMS_WEBVIEW, bridgeWebView);
        params.put(PARAMS_STATUS_LISTENER, statusListener);//事件监听
    }

    /**
     * Returns this so it can be chained after the constructor; call it before any dispatch that
     * needs the value.
     */
    public ActionsCreator withWechatAppID(String wxAppId) {
        params.put("cn.calsaza.business.Constant.wxAppId", wxAppId);
        return this;
    }

    //接口名称: APP 获取应用信息 注册
    public void register_getAppInfo() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_get_app_info", params));
    }

    //接口名称: 通知APP 更新小红点值 注册
    public void register_updateBadgeValue() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_update_app_badge_value", params));
    }

    //接口名称: APP 获取推送状态 注册
    public void register_getPushStatus() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_get_push_status", params));
    }

    //接口名称: APP 设置推送状态 注册
    public void register_setPushStatus() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_set_push_status", params));
    }

    //接口名称:  APP 获取缓存大小 注册
    public void register_getCacheSize() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_get_cache_size", params));
    }

    //接口名称:  APP 清理缓存 注册
    public void register_clearCache() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_clear_cache", params));
    }

    //接口名称:  显示导航条
    public void do_showNavigationBar() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_show_navigationbar", params));
    }

    //接口名称:  隐藏导航条
    public void do_hideNavigationBar() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_hide_navigationbar", params));
    }

    //接口名称: 扫描二维码
    public void register_qr_scan(ResultListener<CallBackFunction> listener) {
        // Overwrites the single "listener" slot; an earlier action reading the map later will see
        // this listener instead of its own.
        params.put("listener", listener);
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_show_qrcode_scan", params));
    }


    public void register_setDragRefresh(ResultListener<String> listener) {
        // Same shared "listener" key as the other register methods, so the last caller wins.
        params.put("listener", listener);
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_set_drag_refresh", params));
    }


    public void register_appLogout() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_app_logout", params));
    }


    public void register_appLoginFinish(ResultListener<LoginFinishModel> loginFinishModelResultListener) {
        // The listener type differs per method but the key does not, so the store must cast to the
        // type that matches the action type.
        params.put("listener", loginFinishModelResultListener);
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_app_login_finish", params));
    }


    public void init_location() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_init_location", params));
    }


    public void register_to_map(ResultListener<MapDataModel> mapDataModelResultListener) {
        // Shares the "listener" key with register_SkipAppNavi; both expect a ResultListener of
        // MapDataModel.
        params.put("listener", mapDataModelResultListener);
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_to_map", params));
    }


    public void register_SkipAppNavi(ResultListener<MapDataModel> mapDataModelResultListener) {
        params.put("listener", mapDataModelResultListener);
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_skip_App_Daohang", params));
    }


    public void register_changeLanguage() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_change_language", params));
    }

    public void register_getGeocoder() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_get_geocoder", params));
    }

    public void do_uploadCourierLocation() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_updateCourierLocation", params));
    }

    public void register_back(ResultListener<String> resultListener) {
        // Replaces whatever listener a previous register call stored.
        params.put("listener", resultListener);
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_go_back", params));
    }

    public void register_pageReload() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_page_reload", params));
    }

    public void register_pageClose() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_page_close", params));
    }

    public void register_openBrowser() {
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_open_browser", params));
    }

    public void register_goToIndex(ResultListener<String> resultListener) {
        // Replaces whatever listener a previous register call stored.
        params.put("listener", resultListener);
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_go_to_index", params));
    }

    public void register_redirectWXMiniProgram(){
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_redirect_wx_mini_program", params));
    }

    public void register_startWork(ResultListener<String> resultListener) {
        // Replaces whatever listener a previous register call stored.
        params.put("listener", resultListener);
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_startWork", params));
    }

    public void do_pageBack(){
        Dispatcher.INSTANCE.dispatch("store_app_config", new AppAction("type_page_back", params));
    }
}
