/*
 * Launch screen that fetches the remote app config, applies it, and then routes the user. The
 * config sets the platform URL, login info, HTTP scheme, map type, base host and language. When
 * privacy was already accepted it opens home at once; otherwise it parses the agreements from the
 * config and shows PrivacyDialogFragment first. If the fetch fails, it reuses the saved config and
 * language and opens home. The activity is registered with EventBus from creation to destruction.
 */
package cn.calsaza.uikit.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.calsaza.hncourierlibrary.business.API;
import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.business.model.AppConfigModel;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.LocationUtils;
import cn.calsaza.hncourierlibrary.function.util.MultiLanguageUtils;
import cn.calsaza.hncourierlibrary.nativeui.common.callback.HNCallback;
import cn.calsaza.hncourierlibrary.nativeui.common.error.HNError;
import cn.calsaza.hncourierlibrary.nativeui.server.HNClientFactory;
import cn.calsaza.hncourierlibrary.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.helper.SDKInitHelper;
import cn.calsaza.uikit.model.PrivacyInfo;
import cn.calsaza.uikit.ui.home.HomeActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapsInitializer;
import com.google.gson.Gson;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SplashActivity extends BaseActivity {

    private Context context;
    private HNClientFactory clientFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int intentFlag = getIntent().getFlags();
        // 已有任务被带到前台时不再重复启动
        if ((intentFlag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        context = this;
        clientFactory = new HNClientFactory();
        // 检查是否同意隐私协议
        final boolean isAgreePrivacy = AppInfoUtils.isAgreePrivacy(getApplicationContext());
        clientFactory.getAppConfigInfo(new HNCallback<AppConfigModel, HNError>() {
            @Override
            public void onSuccess(AppConfigModel resp) {
                String url = resp.getAndroidIndex();
                String postfix = url.endsWith("/") ? "?service=waimai&do=courier" : "/?service=waimai&do=courier";
                appInfo.platformUrl = url + postfix;
                appInfo.loginInfo = resp.getLoginConnect();
                API.HTTP = URI.create(url).getScheme() + "://";
                String currentMapType = resp.getCurrentMapType();
                LocationUtils.setCurrentMapType(getApplicationContext(), currentMapType);
                AppInfoUtils.updateAppConfigs(getApplicationContext(), resp);
                // This saves the config again and also points the API client at the base host.
                updateAppConfigs(resp);
                String language = resp.getLanguage();
                // An empty language leaves the current language and text unchanged.
                if (!TextUtils.isEmpty(language)) {
                    AppInfoUtils.updateLanguage(context, language);
                    updateAppMultiLanguage(language, clientFactory);
                }
                if (isAgreePrivacy) {
                    openApp();
                } else {
                    showPrivacyPolicy(resp);
                }
            }

            @Override
            public void onFail(HNError error) {
                // updateAppConfigs returns early when nothing was saved before.
                updateAppConfigs(AppInfoUtils.getAppConfigs(context));
                updateAppMultiLanguage(AppInfoUtils.getLanguage(context), clientFactory);
                // On failure both branches open home, so no privacy dialog is shown without a
                // fresh config.
                if (isAgreePrivacy) {
                    openApp();
                } else {
                    openApp();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void registerStores() {
    }

    private void showPrivacyPolicy(AppConfigModel model) {
        // The privacy field is a JSON object that maps each agreement name to its URL.
        String policyJson = model.getPrivacy();
        // When no privacy JSON is present, no dialog is shown and the app opens at once.
        if (policyJson != null && !TextUtils.isEmpty(policyJson)) {
            final List<PrivacyInfo> privacyInfoList = new ArrayList<>();
            List<PrivacyInfo> allPrivacyInfoList = new ArrayList<>();
            JSONObject jsonObject = JSON.parseObject(policyJson, JSONObject.class,
                    JSON.DEFAULT_GENERATE_FEATURE);
            // Each entry becomes a PrivacyInfo(name, URL string); names containing "骑手" are kept,
            // and if none match, every entry is used.
            for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
                String key = entry.getKey();
                PrivacyInfo info = new PrivacyInfo(key, entry.getValue().toString());
                allPrivacyInfoList.add(info);
                if (key.contains("骑手")) {
                    privacyInfoList.add(info);
                }
            }
            if (privacyInfoList.isEmpty()) privacyInfoList.addAll(allPrivacyInfoList);
            // The map SDK is told that the privacy notice was shown and contains it; the user's
            // answer is reported from the listener below.
            MapsInitializer.updatePrivacyShow(getApplicationContext(), true, true);
            // 显示隐私窗口
            PrivacyDialogFragment privacyDialogFragment = PrivacyDialogFragment.newInstance(privacyInfoList);
            privacyDialogFragment.setPrivacyAgreeListener(new PrivacyDialogFragment.PrivacyAgreeListener() {
                @Override
                public void onAgree() {
                    MapsInitializer.updatePrivacyAgree(getApplicationContext(), true);
                    SDKInitHelper.init(context);
                    openApp();
                    privacyDialogFragment.dismissAllowingStateLoss();
                }

                @Override
                public void onDisagree() {
                    // Reached only when the dialog is not set to exit on refusal: the map SDK is
                    // told privacy was refused, and home still opens.
                    MapsInitializer.updatePrivacyAgree(getApplicationContext(), false);
                    openApp();
                    privacyDialogFragment.dismissAllowingStateLoss();
                }
            });
            // commitAllowingStateLoss lets the dialog be added even if the response arrives after
            // the activity state was saved.
            getSupportFragmentManager().beginTransaction().add(privacyDialogFragment, "").commitAllowingStateLoss();
        } else {
            openApp();
        }
    }

    private void updateAppConfigs(AppConfigModel model) {
        // A null config is ignored, which covers the failure path when nothing was saved.
        if (model == null) return;
        AppInfoUtils.updateAppConfigs(getApplicationContext(), model);
        String baseHost = model.getBaseHost();
        if (!TextUtils.isEmpty(baseHost)) {
            URI uri = URI.create(baseHost);
            API.getInstance().setUrl(uri.getScheme(), uri.getAuthority());
        }
    }

    private void openApp() {
        // Every route ends here, opening home at the fixed base courier URL.
        HomeActivity.openHome(this, Constant.Base_COURIER_URL);
    }

    private void updateAppMultiLanguage(String language, HNClientFactory clientFactory) {
        if (clientFactory == null) return;
        // The texts load in the background; a null response or a failure leaves the stored texts
        // unchanged, and a success stores them as Gson JSON.
        clientFactory.getMultiLanguageText(language, new HNCallback<MultiLanguageTextResp, HNError>() {

            @Override
            public void onSuccess(MultiLanguageTextResp resp) {
                if (resp == null) return;
                MultiLanguageUtils.setMultiLanguageText(context, new Gson().toJson(resp));
            }

            @Override
            public void onFail(HNError error) {
            }
        });
    }
}
