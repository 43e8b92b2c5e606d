package com.amap.api.maps;

import android.content.Context;

/**
 * Stand-in for the AMap 3D map SDK's MapsInitializer (no AMap engine here): keeps the privacy
 * flags; a map view builds its map only after the consent.
 */
public class MapsInitializer {

    static boolean privacyContains;
    static boolean privacyShown;
    static boolean privacyAgreed;

    /**
     * isContains: the privacy text names AMap; isShow: the text was shown to the user.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
