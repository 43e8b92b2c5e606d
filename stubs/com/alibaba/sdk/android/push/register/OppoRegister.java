package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Alibaba push SDK's OPPO auxiliary channel (no OPPO push service here):
 * registering only notes that the channel is not available; the keys may be empty.
 */
public class OppoRegister {

    public static void registerAsync(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "OPPO push not available for " + context.getPackageName());
    }
}
