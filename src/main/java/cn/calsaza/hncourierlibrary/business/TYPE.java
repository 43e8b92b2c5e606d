/*
 * Lists type tags that mostly pair with the action names in Event. Examples are TYPE_CLEAR_CACHE
 * for Event.CLEAR_CACHE and TYPE_GO_BACK for Event.GO_BACK. Most values are lowercase,
 * underscore-separated and begin with "type_". The exceptions noted below must be matched exactly
 * as written, because the class holds only constants.
 */
package cn.calsaza.hncourierlibrary.business;

public class TYPE {

    public static final String TYPE_PAGE_BACK = "type_page_back";//页面后退

    public static final String TYPE_PAGE_CLOSE = "type_page_close";//关闭当前webview

    public static final String TYPE_PAGE_RELOAD = "type_page_reload";//刷新;

    public static final String TYPE_CLEAR_CACHE = "type_clear_cache";//清缓存


    public static final String TYPE_GET_CACHE_SIZE = "type_get_cache_size";//获取缓存;


    public static final String TYPE_TO_MAP = "type_to_map";//地图


    public static final String TYPE_CHANGE_LANGUAGE = "type_change_language";//语言切换;

    public static final String TYPE_SET_DRAG_REFRESH = "type_set_drag_refresh";//下拉刷新;

    public static final String TYPE_HIDE_NAVIGATIONBAR = "type_hide_navigationbar";//隐藏导航栏

    public static final String TYPE_SHOW_NAVIGATIONBAR = "type_show_navigationbar";//显示导航栏

    public static final String TYPE_GO_TO_INDEX = "type_go_to_index";//返回首页;

    public static final String TYPE_GO_BACK = "type_go_back";//回退

    public static final String TYPE_OPEN_BROWSER = "type_open_browser";//浏览器打开链接;

    public static final String TYPE_REDIRECT_WX_MINI_PROGRAM = "type_redirect_wx_mini_program";


    public static final String TYPE_GET_APP_INFO = "type_get_app_info";//WEB获取APP信息


    public static final String TYPE_APP_LOGOUT = "type_app_logout";//退出登録;

    public static final String TYPE_APP_LOGIN_FINISH = "type_app_login_finish";//App登录完成;


    public static final String TYPE_GET_GEOCODER = "type_get_geocoder";//获取地址


    public static final String TYPE_GET_PUSH_STATUS = "type_get_push_status";//消息推送

    public static final String TYPE_SET_PUSH_STATUS = "type_set_push_status";//设置推送开关


    public static final String TYPE_SHOW_QRCODE_SCAN = "type_show_qrcode_scan";//扫码;

    /**
     * This value keeps camel case after the prefix, as do TYPE_UPLOAD_COURIER_LOCATION and
     * TYPE_SKIP_APP_NAVI. Rewriting any of them in snake case would change the tag string.
     */
    public static final String TYPE_START_WORK = "type_startWork";//开始配送;

    public static final String TYPE_UPLOAD_COURIER_LOCATION = "type_updateCourierLocation";//上传骑手位置


    /**
     * This value has no "type_" prefix, unlike the tags above.
     */
    public static final String REGISTER_STORE_APP = "store_app_config";//注册商家配置;

    public static final String TYPE_SKIP_APP_NAVI = "type_skip_App_Daohang";//地图导航;

    public static final String TYPE_UPDATE_APP_BADGE_VALUE = "type_update_app_badge_value";//更新角标

    public static final String TYPE_INIT_LOCATION = "type_init_location";//获取定位

    /**
     * The three MAP_ values are short lowercase keys with no prefix. They are separate from the
     * type tags and should not be confused with them.
     */
    public static final String MAP_BAIDU = "baidu";//百度地图

    public static final String MAP_AMAP = "amap";//高德地图

    public static final String MAP_GOOGLE = "google";//谷歌地图


}
