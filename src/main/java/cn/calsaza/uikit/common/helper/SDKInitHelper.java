/*
 * Brings up the app's third-party SDKs in one call. The stored privacy consent is set to true
 * first, and the Baidu calls then read it back, so consent is recorded before those SDKs see it.
 * Push setup has two parts. The Alibaba cloud channel registers asynchronously and, once it
 * succeeds, applies the user's stored push on/off choice and saves a device value built from its
 * device id. The vendor auxiliary channels are registered right after, using keys from the
 * HNInitial singleton.
 */
package cn.calsaza.uikit.common.helper;

import android.content.Context;

import cn.calsaza.hncourierlibrary.HNInitial;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.Logger;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.google.android.libraries.places.api.Places;

/**
 * Starts the push, Baidu map and Google Places SDKs, passing each SDK the privacy consent state
 * that this class sets first.
 */
public class SDKInitHelper {
    /**
     * sdk初始化
     */
    public static void init(Context context) {
        // A null context makes the whole call a no-op, so no SDK is started.
        if (context == null) {
            return;
        }

        //隐私政策接口
        AppInfoUtils.updateAgreePrivacy(context.getApplicationContext(), true);

        // Every SDK call gets the application context, so the anonymous callback in
        // registerAliPush captures only that context and not the caller's.
        registerAliPush(context.getApplicationContext());
        registerChangPush(context.getApplicationContext());

        //百度接口
        LocationClient.setAgreePrivacy(AppInfoUtils.isAgreePrivacy(context));
        // Both Baidu entry points get setAgreePrivacy before SDKInitializer.initialize, keeping
        // consent ahead of initialization.
        SDKInitializer.setAgreePrivacy(context.getApplicationContext(), AppInfoUtils.isAgreePrivacy(context));
        SDKInitializer.initialize(context.getApplicationContext());

        // The server key is read from the HNInitial singleton at this moment.
        Places.initialize(context.getApplicationContext(), HNInitial.getSingleton().getGoogleServerKey());
    }
    /**
     * The result arrives later through the callback; init returns without waiting for it.
     */
    private static void registerAliPush(Context context) {
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.i(" cloud init cloudchannel success, deviceId=" + pushService.getDeviceId());
                // The channel state is synced only after a successful registration; a failure
                // produces a log line and nothing else.
                refreshPushStatus(context, pushService);
                AppInfoUtils.generateSpDeviceUniqueValue(context, pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.i(" cloud init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
    private static void refreshPushStatus(Context context, CloudPushService pushService) {
        // The stored preference picks the branch; both callbacks only log, so a failed toggle is
        // not retried.
        boolean enable = AccountUtils.getPushStatus(context);
        if (enable) {
            pushService.turnOnPushChannel(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Logger.i("aliyun turnOnPushChannel success");
                }

                @Override
                public void onFailed(String code, String msg) {
                    Logger.i("aliyun turnOnPushChannel failed");
                }
            });
        } else {
            pushService.turnOffPushChannel(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Logger.i("aliyun push turnOffPushChannel success");
                }

                @Override
                public void onFailed(String code, String msg) {
                    Logger.i("aliyun push turnOffPushChannel error: " + code);
                }
            });
        }
    }
    /**
     * OppoRegister, MeizuRegister and VivoRegister use registerAsync, while HuaWeiRegister takes
     * the app object from HNInitial instead of the passed context.
     */
    private static void registerChangPush(Context context) {
        HNInitial hunlon = HNInitial.getSingleton();

        MiPushRegister.register(context, hunlon.getXiaomiAppID(), hunlon.getXiaomiAppKey()); // 初始化小米辅助推送
        HuaWeiRegister.register(hunlon.getApp()); // 接入华为辅助推送
        OppoRegister.registerAsync(context, hunlon.getOppoAppKey(), hunlon.getOppoAppSecret()); // 接入OPPO辅助推送
        MeizuRegister.registerAsync(context, hunlon.getMeizuAppID(), hunlon.getMeizuAppKey()); // 接入魅族辅助推送
        VivoRegister.registerAsync(context); // 接入vivo辅助推送
    }
}
