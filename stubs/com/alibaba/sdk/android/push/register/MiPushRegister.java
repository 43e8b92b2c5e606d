package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Alibaba push SDK's Xiaomi auxiliary channel (no Xiaomi push service here):
 * registering only notes that the channel is not available; the keys may be empty.
 */
public class MiPushRegister {

    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegister", "Xiaomi push not available for " + context.getPackageName());
    }
}
