package cn.calsaza.hncourierlibrary.function.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calsaza.hncourierlibrary.business.Constant;

/**
 * Keeps the courier site's cookie (the "name=value; name2=value2" text CookieManager gives) across
 * starts, so CookieUtils.syncCookie can write it back before a page loads.
 */
public class CookiePersistenceHelper {

    /**
     * This shares the HN_SETTING file with the other helpers, so the key must stay unique there.
     */
    private static final String KEY_USER_COOKIE = "userCookie";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Constant.HN_SETTING, Context.MODE_PRIVATE);
    }

    /**
     * A null cookie removes the kept one.
     */
    public static void updateCurrentCookie(Context context, String cookie) {
        // apply writes to disk in the background, but a read straight after already sees the new
        // value.
        sp(context).edit().putString(KEY_USER_COOKIE, cookie).apply();
    }

    /**
     * An empty string when none is kept.
     */
    public static String getCurrentCookie(Context context) {
        return sp(context).getString(KEY_USER_COOKIE, "");
    }

    public static void clearUserCookie(Context context) {
        sp(context).edit().remove(KEY_USER_COOKIE).apply();
    }
}
