package com.lcodecore.tkrefreshlayout.utils;

import android.content.Context;

/**
 * Stand-in for TwinklingRefreshLayout's DensityUtil: dp to pixel conversion with the display's
 * density.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
