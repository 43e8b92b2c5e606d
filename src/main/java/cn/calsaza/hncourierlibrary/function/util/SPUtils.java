package cn.calsaza.hncourierlibrary.function.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calsaza.hncourierlibrary.HNInitial;
import cn.calsaza.hncourierlibrary.business.Constant;

/**
 * Static access to the app's settings file (Constant.HN_SETTING) for callers without a context.
 * HNInitial must hold the Application first.
 */
public class SPUtils {

    private static SharedPreferences sp() {
        return HNInitial.getSingleton().getApp().getSharedPreferences(Constant.HN_SETTING, Context.MODE_PRIVATE);
    }

    public static void pushString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * An unset key reads as an empty string.
     */
    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void pushBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
