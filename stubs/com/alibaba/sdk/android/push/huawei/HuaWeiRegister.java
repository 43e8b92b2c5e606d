package com.alibaba.sdk.android.push.huawei;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Alibaba push SDK's Huawei auxiliary channel (no Huawei push service here):
 * registering only notes that the channel is not available.
 */
public class HuaWeiRegister {

    public static void register(Application application) {
        Log.i("HuaWeiRegister", "Huawei push not available for " + application.getPackageName());
    }
}
