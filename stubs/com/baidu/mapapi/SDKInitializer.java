package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer (no Baidu engine here): keeps the privacy
 * consent and the initialized state that map views need.
 */
public class SDKInitializer {

    private static boolean agreePrivacy;
    static boolean initialized;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    /**
     * Refuses to start the SDK before the privacy consent is given.
     */
    public static void initialize(Context context) {
        if (!agreePrivacy) {
            throw new IllegalStateException("Baidu map SDK: setAgreePrivacy(true) must come before initialize");
        }
        initialized = true;
    }

    /**
     * Stand-in only (not vendor API): read by the map view, which needs an initialized SDK.
     */
    public static boolean isInitialized() {
        return initialized;
    }
}
