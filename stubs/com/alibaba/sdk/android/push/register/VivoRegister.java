package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Alibaba push SDK's vivo auxiliary channel (no vivo push service here):
 * registering only notes that the channel is not available.
 */
public class VivoRegister {

    public static void registerAsync(Context context) {
        Log.i("VivoRegister", "vivo push not available for " + context.getPackageName());
    }
}
