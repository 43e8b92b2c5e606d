/*
 * Builds server URLs from the scheme and domain in HNInitial and keeps them in static fields plus
 * one lazily created instance. The static values are fixed when the class first loads, and setUrl
 * recomputes them later.
 */
package cn.calsaza.hncourierlibrary.business;

import cn.calsaza.hncourierlibrary.HNInitial;

public class API {

    public static String HTTP = HNInitial.getSingleton().getScheme() + "://";
    public static String IP = HNInitial.getSingleton().getDomain();
    /**
     * Math.random() appends a new fraction each time, so every rebuild gives a different query
     * string.
     */
    public static String APP_CONFIG = HTTP + IP + "/api/appConfig.json?v=" + Math.random();

    public static String LOCATION = "/include/ajax.php";

    public String baseUrl = HTTP + IP;

    private static volatile API api;

    public static API getInstance(){
        if (API.api == null) {
            synchronized (API.class) {
                if (API.api == null) {
                    API.api = new API();
                }
            }
        }

        return API.api;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Also rewrites Constant.Base_COURIER_URL. LOCATION is left unchanged.
     */
    public void setUrl(String scheme, String ip) {
        API.HTTP = scheme + "://";
        API.IP = ip;
        Constant.Base_COURIER_URL = API.HTTP + ip + "?service=waimai&do=courier";

        resetConfig();
    }

    private void resetConfig() {
        baseUrl = HTTP + IP;
        APP_CONFIG = HTTP + IP + "/api/appConfig.json?v=" + Math.random();
    }
}
