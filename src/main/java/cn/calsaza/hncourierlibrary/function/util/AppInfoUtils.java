package cn.calsaza.hncourierlibrary.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.business.model.AppConfigModel;
import cn.calsaza.hncourierlibrary.business.model.AppInfoModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.util.UUID;

/**
 * Stored app-wide data: the last app config, the language, privacy consent and the device's
 * unique value.
 */
public class AppInfoUtils {

    /**
     * These keys share the HN_SETTING file with the other helpers' keys.
     */
    private static final String KEY_APP_CONFIGS = "appConfigs";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_AGREE_PRIVACY = "agreePrivacy";
    private static final String KEY_DEVICE_UNIQUE_VALUE = "deviceUniqueValue";

    /**
     * Field based, so the config is written under its JSON names with the raw field values; the
     * model's getters convert values (notice counts, currency, the privacy flag) and would not
     * read back the same.
     */
    private static final SerializeConfig FIELD_BASED = new SerializeConfig(true);

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Constant.HN_SETTING, Context.MODE_PRIVATE);
    }

    public static void updateAppConfigs(Context context, AppConfigModel model) {
        sp(context).edit().putString(KEY_APP_CONFIGS, JSON.toJSONString(model, FIELD_BASED)).apply();
    }

    /**
     * Never null: an empty model until a config has been stored.
     */
    public static AppConfigModel getAppConfigs(Context context) {
        String json = sp(context).getString(KEY_APP_CONFIGS, null);
        // A stored text that fastjson parses to null, such as "null", also falls back to an empty
        // model; malformed JSON throws.
        AppConfigModel model = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, AppConfigModel.class);
        return model == null ? new AppConfigModel() : model;
    }

    public static void updateLanguage(Context context, String language) {
        sp(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * An empty string when none is stored.
     */
    public static String getLanguage(Context context) {
        return sp(context).getString(KEY_LANGUAGE, "");
    }

    public static void updateAgreePrivacy(Context context, boolean agree) {
        sp(context).edit().putBoolean(KEY_AGREE_PRIVACY, agree).apply();
    }

    public static boolean isAgreePrivacy(Context context) {
        // False until the user has agreed; nothing here turns it back off.
        return sp(context).getBoolean(KEY_AGREE_PRIVACY, false);
    }

    /**
     * Keeps the push channel's device id as the device's unique value and as the push token. Without
     * a device id an existing value stays, or a random one is made once.
     */
    public static void generateSpDeviceUniqueValue(Context context, String deviceId) {
        // This is set even when deviceId is empty, so pushToken follows the last id reported, not
        // the stored value.
        AppInfoModel.INSTANCE.pushToken = deviceId;
        SharedPreferences sp = sp(context);
        if (!TextUtils.isEmpty(deviceId)) {
            sp.edit().putString(KEY_DEVICE_UNIQUE_VALUE, deviceId).apply();
        } else if (!sp.contains(KEY_DEVICE_UNIQUE_VALUE)) {
            // A random UUID of 36 characters with hyphens; it lasts until the app's data is
            // cleared.
            sp.edit().putString(KEY_DEVICE_UNIQUE_VALUE, UUID.randomUUID().toString()).apply();
        }
    }

    /**
     * An empty string until generateSpDeviceUniqueValue has run.
     */
    public static String getSpDeviceUniqueValue(Context context) {
        return sp(context).getString(KEY_DEVICE_UNIQUE_VALUE, "");
    }
}
