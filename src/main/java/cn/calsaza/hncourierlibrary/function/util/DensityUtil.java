package cn.calsaza.hncourierlibrary.function.util;

import android.content.Context;

/**
 * Converts density-independent pixels for the screen the context belongs to.
 */
public class DensityUtil {

    public static float dip2px(Context context, float dpValue) {
        // E.g. 8 dp at density 2.75 gives 22.0 px; the result is not rounded.
        return dpValue * context.getResources().getDisplayMetrics().density;
    }
}
