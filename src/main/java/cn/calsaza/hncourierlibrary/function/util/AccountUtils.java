package cn.calsaza.hncourierlibrary.function.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calsaza.hncourierlibrary.business.Constant;

/**
 * The signed-in courier's stored data: user id, location passport, last order detail and the push
 * switch.
 */
public class AccountUtils {

    /**
     * These keys share the HN_SETTING file with the cookie, app and location keys, so they must
     * not clash with them.
     */
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_LOCATION_PASSPORT = "locationPassport";
    private static final String KEY_ORDER_DETAIL = "orderDetail";
    /**
     * Same key as the push receivers write through SPUtils, so both see one switch.
     */
    private static final String KEY_PUSH_STATUS = "pushStatus";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Constant.HN_SETTING, Context.MODE_PRIVATE);
    }

    public static void setAccount(Context context, int userId) {
        // The id is stored as an int, so ids beyond int range can't be kept.
        sp(context).edit().putInt(KEY_USER_ID, userId).apply();
    }

    /**
     * -1 means nobody is signed in.
     */
    public static int getAccountUserId(Context context) {
        // Because -1 marks that nobody is signed in, it can't be a real id.
        return sp(context).getInt(KEY_USER_ID, -1);
    }

    public static void clearUserId(Context context) {
        sp(context).edit().remove(KEY_USER_ID).apply();
    }

    /**
     * A null passport removes the stored one.
     */
    public static void setLocationPassport(Context context, String passport) {
        sp(context).edit().putString(KEY_LOCATION_PASSPORT, passport).apply();
    }

    /**
     * An empty string when none is stored.
     */
    public static String getLocationPassport(Context context) {
        return sp(context).getString(KEY_LOCATION_PASSPORT, "");
    }

    public static void clearLocationPassport(Context context) {
        sp(context).edit().remove(KEY_LOCATION_PASSPORT).apply();
    }

    public static void setOrderDetail(Context context, String detail) {
        sp(context).edit().putString(KEY_ORDER_DETAIL, detail).apply();
    }

    public static void clearOrderDetail(Context context) {
        sp(context).edit().remove(KEY_ORDER_DETAIL).apply();
    }

    public static void updatePushStatus(Context context, boolean enable) {
        // AppInfoModel reads this switch once, when it is built, to set its initial pushStatus.
        sp(context).edit().putBoolean(KEY_PUSH_STATUS, enable).apply();
    }

    /**
     * Push is on until the user turns it off.
     */
    public static boolean getPushStatus(Context context) {
        return sp(context).getBoolean(KEY_PUSH_STATUS, true);
    }
}
