package cn.calsaza.uikit;

import android.app.Application;

import cn.calsaza.hncourierlibrary.HNInitial;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.uikit.common.helper.SDKInitHelper;
import cn.calsaza.uikit.service.NetworkService;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * The app's start: fills the library settings from the string settings before anything reads API
 * or Constant (they take HNInitial in static initializers), readies push, starts the SDKs for a
 * courier who has already given consent (the consent paths start them otherwise), then watches
 * the network.
 */
public class CourierApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        HNInitial initial = HNInitial.getSingleton();
        initial.setApp(this);
        initial.setScheme(getString(R.string.hn_scheme));
        initial.setDomain(getString(R.string.hn_domain));
        initial.setCustomerId(getString(R.string.hn_customer_id));
        initial.setGoogleServerKey(getString(R.string.hn_google_server_key));
        initial.setXiaomiAppID(getString(R.string.hn_xiaomi_app_id));
        initial.setXiaomiAppKey(getString(R.string.hn_xiaomi_app_key));
        initial.setMeizuAppID(getString(R.string.hn_meizu_app_id));
        initial.setMeizuAppKey(getString(R.string.hn_meizu_app_key));
        initial.setOppoAppKey(getString(R.string.hn_oppo_app_key));
        initial.setOppoAppSecret(getString(R.string.hn_oppo_app_secret));
        initial.setWxAppID(getString(R.string.hn_wx_app_id));
        initial.setWxAppSecret(getString(R.string.hn_wx_app_secret));
        PushServiceFactory.init(this);
        if (AppInfoUtils.isAgreePrivacy(this)) {
            SDKInitHelper.init(this);
        }
        NetworkService.startNetworkListener(this);
    }
}
