/*
 * Lists string names for actions such as clearing the cache, showing or hiding navigation, login
 * state, push settings, QR scanning and courier location upload. The class holds only constants
 * and no logic. Many values are spelled differently from their constant names, so code that
 * matches them must use the value, not the name.
 */
package cn.calsaza.hncourierlibrary.business;

public class Event {

    /**
     * The value is "cleanCache", not "clearCache". The value of GET_CACHE_SIZE below also differs
     * from its name.
     */
    public static final String CLEAR_CACHE = "cleanCache";//清缓存

    public static final String GET_CACHE_SIZE = "updateCacheSize";//获取缓存;


    public static final String SHOW_NAVIGATIONBAR = "showNavigationBar";//显示导航

    public static final String HIDE_NAVIGATIONBAR = "hideNavigationBar";//隐藏导航

    public static final String SKIP_APP_MAP = "skipAppMap";//地图

    public static final String SKIP_APP_NAVI = "skipAppDaohang";//地图导航;


    public static final String CHANGE_LANGUAGE = "changeLanguage";//语言切换;

    public static final String SET_DRAG_REFRESH = "setDragRefresh";//下拉刷新;

    public static final String GO_TO_INDEX = "goToIndex";//返回首页;

    public static final String GO_BACK = "goBack";//返回;

    public static final String OPEN_BROWSER = "openBrowser";//浏览器打开链接;

    public static final String REDIRECT_WX_MINI_PROGRAM = "redirectToWxMiniProgram";


    public static final String GET_APP_INFO = "getAppInfo";//WEB获取APP信息


    public static final String APP_LOGOUT = "appLogout";//退出登録;

    public static final String APP_LOGIN_FINISH = "appLoginFinish";//App登录完成


    public static final String GET_GEO_CODER = "getGeocoder";//地理位置


    public static final String GET_PUSH_STATUS = "getAppPushStatus";//消息推送

    public static final String SET_PUSH_STATUS = "setAppPushStatus";//设置推送开关

    public static final String PAGE_BACK = "pageBack";

    public static final String PAGE_CLOSE = "pageClose";

    public static final String PAGE_RELOAD = "pageReload";

    public static final String CURRENT_PAGE_OPEN = "currentPageOpen";


    /**
     * The value is "QRCodeScan" and does not match the constant name. Matching against it is case
     * sensitive, as it is for "updateAPPBadgeValue" below.
     */
    public static final String SHOW_QRCODE_SCAN = "QRCodeScan";//二维码扫描;

    public static final String START_WORK = "startWork";//开始配送

    public static final String UPLOAD_COURIER_LOCATION = "updateCourierLocation";//上传骑手位置

    public static final String UPDATE_APP_BADGE_VALUE = "updateAPPBadgeValue";//更新角标

}
