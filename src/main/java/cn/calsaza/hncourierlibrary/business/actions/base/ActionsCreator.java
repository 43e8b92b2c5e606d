/*
 * Builds AppAction requests for the application store and sends them through the Dispatcher
 * singleton. The constructor fills one parameter map with the activity, the bridge web view and
 * the status listener. withWechatAppID adds a WeChat app id to that map and returns this so it can
 * be chained. Each register_, do_ or init_ method then sends a new AppAction whose type names the
 * operation and whose value is that same map object. The methods that take a ResultListener first
 * store it under the key listener, which replaces any listener stored by an earlier call.
 */
package cn.calsaza.hncourierlibrary.business.actions.base;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.business.TYPE;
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
 * Every method dispatches an AppAction to the store registered as TYPE.REGISTER_STORE_APP, so that
 * store must be registered first or dispatch throws a NullPointerException.
 */
public class ActionsCreator {

    /**
     * These are the keys under which the constructor stores its three arguments, so code that
     * reads the map must use the same strings.
     */
    private final String PARAMS_ACTIVITY = "activity";
    private final String PARAMS_WEBVIEW = "webview";
    private final String PARAMS_STATUS_LISTENER = "statusListener";

    /**
     * This map is handed to every action this instance sends and is never cleared, so entries put
     * by one call, such as listener or the WeChat app id, stay in it for all later calls.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * Arguments are stored as given; a null activity, view or listener is kept as a null map
     * value, since HashMap allows nulls.
     */
    public ActionsCreator(Activity activity, BridgeWebView bridgeWebView, StatusListener statusListener) {
        params.put(PARAMS_ACTIVITY, activity);
        params.put(PARAMS_WEBVIEW, bridgeWebView);
        params.put(PARAMS_STATUS_LISTENER, statusListener);//事件监听
    }

    /**
     * The id goes into the shared map under Constant.PARAM_WX_APPID, and returning this allows new
     * ActionsCreator(a, w, l).withWechatAppID(id); calling it again replaces the id.
     */
    public ActionsCreator withWechatAppID(String wxAppId) {
        params.put(Constant.PARAM_WX_APPID, wxAppId);
        return this;
    }

    //接口名称: APP 获取应用信息 注册
    public void register_getAppInfo() {
        // Dispatcher calls the store's onAction directly, so this method and every method below
        // return only after the store has handled the action.
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_GET_APP_INFO, params));
    }

    //接口名称: 通知APP 更新小红点值 注册
    public void register_updateBadgeValue() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_UPDATE_APP_BADGE_VALUE, params));
    }

    //接口名称: APP 获取推送状态 注册
    public void register_getPushStatus() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_GET_PUSH_STATUS, params));
    }

    //接口名称: APP 设置推送状态 注册
    public void register_setPushStatus() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_SET_PUSH_STATUS, params));
    }

    //接口名称:  APP 获取缓存大小 注册
    public void register_getCacheSize() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_GET_CACHE_SIZE, params));
    }

    //接口名称:  APP 清理缓存 注册
    public void register_clearCache() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_CLEAR_CACHE, params));
    }

    //接口名称:  显示导航条
    public void do_showNavigationBar() {
        // The do_ methods use the same map and the same store as the register_ ones; only the
        // action type differs.
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_SHOW_NAVIGATIONBAR, params));
    }

    //接口名称:  隐藏导航条
    public void do_hideNavigationBar() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_HIDE_NAVIGATIONBAR, params));
    }

    //接口名称: 扫描二维码
    public void register_qr_scan(ResultListener<CallBackFunction> listener) {
        // The listener is put before dispatch, so the map already holds it when the store handles
        // the action. The key listener is shared by every method that takes a listener, so this
        // call overwrites, for example, the String listener left by register_setDragRefresh.
        params.put("listener", listener);
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_SHOW_QRCODE_SCAN, params));
    }


    /**
     * The listener type is String here, but the map holds untyped Object values, so the listener's
     * generic type is not checked when it is read back under listener.
     */
    public void register_setDragRefresh(ResultListener<String> listener) {
        params.put("listener", listener);
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_SET_DRAG_REFRESH, params));
    }


    public void register_appLogout() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_APP_LOGOUT, params));
    }


    public void register_appLoginFinish(ResultListener<LoginFinishModel> loginFinishModelResultListener) {
        params.put("listener", loginFinishModelResultListener);
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_APP_LOGIN_FINISH, params));
    }


    public void init_location() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_INIT_LOCATION, params));
    }


    public void register_to_map(ResultListener<MapDataModel> mapDataModelResultListener) {
        params.put("listener", mapDataModelResultListener);
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_TO_MAP, params));
    }


    public void register_SkipAppNavi(ResultListener<MapDataModel> mapDataModelResultListener) {
        params.put("listener", mapDataModelResultListener);
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_SKIP_APP_NAVI, params));
    }


    public void register_changeLanguage() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_CHANGE_LANGUAGE, params));
    }

    public void register_getGeocoder() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_GET_GEOCODER, params));
    }

    public void do_uploadCourierLocation() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_UPLOAD_COURIER_LOCATION, params));
    }

    public void register_back(ResultListener<String> resultListener) {
        params.put("listener", resultListener);
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_GO_BACK, params));
    }

    public void register_pageReload() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_PAGE_RELOAD, params));
    }

    public void register_pageClose() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_PAGE_CLOSE, params));
    }

    public void register_openBrowser() {
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_OPEN_BROWSER, params));
    }

    public void register_goToIndex(ResultListener<String> resultListener) {
        params.put("listener", resultListener);
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_GO_TO_INDEX, params));
    }

    public void register_redirectWXMiniProgram(){
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_REDIRECT_WX_MINI_PROGRAM, params));
    }

    public void register_startWork(ResultListener<String> resultListener) {
        params.put("listener", resultListener);
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_START_WORK, params));
    }

    public void do_pageBack(){
        Dispatcher.INSTANCE.dispatch(TYPE.REGISTER_STORE_APP, new AppAction(TYPE.TYPE_PAGE_BACK, params));
    }
}
