package cn.calsaza.hncourierlibrary.function.cookie;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.function.util.CookieRealmHelper;

/**
 * Moves cookies between the app's store and the WebView's CookieManager.
 */
public class CookieUtils {

    /**
     * Name of the cookie that tells the site the app's language, e.g. lang=en-US.
     */
    public static final String LANGUAGE_COOKIE = "lang";

    /**
     * Writes the kept cookie and then the app language cookie into CookieManager for url, all with
     * path "/" so every page of the site gets them.
     */
    public static void syncCookie(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each "name=value" piece is set on its own, because setCookie takes one cookie per call;
        // empty pieces, such as after a trailing ';', are skipped.
        for (String pair : CookiePersistenceHelper.getCurrentCookie(context).split(";")) {
            if (!TextUtils.isEmpty(pair.trim())) {
                cookieManager.setCookie(url, pair.trim() + "; path=/");
            }
        }
        // This is set after the kept cookies, so the app language replaces any lang entry they
        // carried.
        setLanguageCookie(cookieManager, url, CookieRealmHelper.getAppLanguage(context));
        // flush writes the cookies to storage now, so they survive the process being killed.
        cookieManager.flush();
    }

    /**
     * Writes only the language cookie, for the courier site.
     */
    public static void syncCookieLanguage(Context context, String language) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        setLanguageCookie(cookieManager, Constant.Base_COURIER_URL, language);
        cookieManager.flush();
    }

    /**
     * The cookie CookieManager holds for the courier site, or null when it has none.
     */
    public static String getCookie() {
        return CookieManager.getInstance().getCookie(Constant.Base_COURIER_URL);
    }

    /**
     * Drops every WebView cookie and the kept cookie; the language is not a user's cookie, so its
     * cookie is written again.
     */
    public static void removeCookie(Context context) {
        CookiePersistenceHelper.clearUserCookie(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // The callback is null, so nothing is told when the removal finishes.
        cookieManager.removeAllCookies(null);
        setLanguageCookie(cookieManager, Constant.Base_COURIER_URL, CookieRealmHelper.getAppLanguage(context));
        cookieManager.flush();
    }

    private static void setLanguageCookie(CookieManager cookieManager, String url, String language) {
        if (!TextUtils.isEmpty(language)) {
            cookieManager.setCookie(url, LANGUAGE_COOKIE + "=" + language + "; path=/");
        }
    }
}
