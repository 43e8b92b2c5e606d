package cn.calsaza.hncourierlibrary.function.util;

import android.content.Context;
import android.text.TextUtils;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.function.cookie.CookiePersistenceHelper;
import cn.calsaza.hncourierlibrary.function.cookie.CookieUtils;

/**
 * The language the page is asked for through the language cookie, and the rewrite of the kept
 * courier-site cookie to that language. Plain preferences in Constant.HN_SETTING.
 */
public class CookieRealmHelper {

    private static final String KEY_APP_LANGUAGE = "appLanguage";

    public static void updateAppLanguage(Context context, String language) {
        context.getSharedPreferences(Constant.HN_SETTING, Context.MODE_PRIVATE).edit()
                .putString(KEY_APP_LANGUAGE, language).apply();
    }

    /**
     * Until the page has changed the language, the language of the app config.
     */
    public static String getAppLanguage(Context context) {
        String language = context.getSharedPreferences(Constant.HN_SETTING, Context.MODE_PRIVATE)
                .getString(KEY_APP_LANGUAGE, null);
        // Null, not empty, means never set: a stored empty language is returned as is and does not
        // fall back.
        return language == null ? AppInfoUtils.getLanguage(context) : language;
    }

    /**
     * Keeps the given cookie with its language entry set to language, or to the app language when
     * language is empty, so a later cookie sync does not bring the old language back.
     */
    public static void updateCurrentCookie(Context context, String cookie, String language) {
        String lang = TextUtils.isEmpty(language) ? getAppLanguage(context) : language;
        StringBuilder sb = new StringBuilder();
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                pair = pair.trim();
                // Existing lang entries are dropped so that exactly one remains, at the end.
                if (pair.isEmpty() || pair.startsWith(CookieUtils.LANGUAGE_COOKIE + "=")) {
                    continue;
                }
                // E.g. "a=1; lang=en; b=2" with "zh" becomes "a=1; b=2; lang=zh".
                sb.append(pair).append("; ");
            }
        }
        // With no language at all the text keeps a trailing "; ", which syncCookie's split and
        // trim skip.
        if (!TextUtils.isEmpty(lang)) {
            sb.append(CookieUtils.LANGUAGE_COOKIE).append('=').append(lang);
        }
        // A null cookie keeps only the lang entry, or an empty string.
        CookiePersistenceHelper.updateCurrentCookie(context, sb.toString());
    }
}
