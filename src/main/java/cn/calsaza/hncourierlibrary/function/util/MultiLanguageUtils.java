package cn.calsaza.hncourierlibrary.function.util;

import android.content.Context;
import android.text.TextUtils;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.hncourierlibrary.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

/**
 * The site's texts in the current language, stored as the JSON of a MultiLanguageTextResp so the
 * last loaded texts stay available offline.
 */
public class MultiLanguageUtils {

    private static final String KEY_MULTI_LANGUAGE_TEXT = "multiLanguageText";

    public static void setMultiLanguageText(Context context, String json) {
        context.getSharedPreferences(Constant.HN_SETTING, Context.MODE_PRIVATE).edit()
                .putString(KEY_MULTI_LANGUAGE_TEXT, json).apply();
    }

    /**
     * Null until texts have been stored, or when they hold no site config.
     */
    public static TextSiteConfigResp getMultiTextConfig(Context context) {
        String json = context.getSharedPreferences(Constant.HN_SETTING, Context.MODE_PRIVATE)
                .getString(KEY_MULTI_LANGUAGE_TEXT, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        MultiLanguageTextResp resp = new Gson().fromJson(json, MultiLanguageTextResp.class);
        return resp == null ? null : resp.getSiteConfig();
    }
}
