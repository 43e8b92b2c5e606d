package cn.calsaza.hncourierlibrary.function.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Image loading through Glide.
 */
public class GlideUtils {

    /**
     * Loads a drawable resource into imageView, decoded at widthDp x heightDp (a size of 0 or less
     * keeps the image's own size on that side) with the cornerType corners rounded by radiusDp.
     */
    public static void load(Context context, int resId, int radiusDp,
                            RoundedCornersTransformation.CornerType cornerType, int widthDp, int heightDp,
                            ImageView imageView) {
        // Truncated, not rounded: 5 dp at density 2.625 gives 13.125, so 13 px.
        int radius = (int) DensityUtil.dip2px(context, radiusDp);
        int width = widthDp > 0 ? (int) DensityUtil.dip2px(context, widthDp) : Target.SIZE_ORIGINAL;
        int height = heightDp > 0 ? (int) DensityUtil.dip2px(context, heightDp) : Target.SIZE_ORIGINAL;
        // bitmapTransform sets the only transformation, so Glide adds no scale-type crop of its
        // own, and the 0 margin rounds the corners at the bitmap's edge.
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCornersTransformation(radius, 0, cornerType))
                .override(width, height);
        Glide.with(context).load(resId).apply(options).into(imageView);
    }
}
