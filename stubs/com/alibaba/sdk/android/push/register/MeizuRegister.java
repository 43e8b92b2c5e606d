package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Alibaba push SDK's Meizu auxiliary channel (no Meizu push service here):
 * registering only notes that the channel is not available; the keys may be empty.
 */
public class MeizuRegister {

    public static void registerAsync(Context context, String appId, String appKey) {
        Log.i("MeizuRegister", "Meizu push not available for " + context.getPackageName());
    }
}
