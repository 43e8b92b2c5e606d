/*
 * Resizes each tab view of a TabLayout by reading, through reflection, the private field
 * "slidingTabIndicator" that holds the tab views. Both overloads clear each tab's padding and give
 * it wrap-content width, full height, no weight, and margins converted from dp to pixels. The
 * one-margin version sets only the end margin, while the other sets both start and end. Reflection
 * errors are printed and the tabs are left as they were.
 */
package cn.calsaza.hncourierlibrary.function.helper;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

import java.lang.reflect.Field;

public class TabLayoutHelper {

    /*
     * 设置tabLayout indicator 与tab等宽
     *
     * tabLayout 对象
     * marginDP 间距大小
     */
    public static void applyIndicatorWidth(Context context, TabLayout tabLayout, int marginDP) {
        // getClass gives the runtime class, and getDeclaredField searches only that class, so a
        // TabLayout subclass passed here throws NoSuchFieldException.
        Class<?> tabLayoutClass = tabLayout.getClass();
        try {
            Field tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            if (tabStrip == null) {
                return;
            }
            tabStrip.setAccessible(true);
            // The field is assumed to be a LinearLayout whose children are the tab views.
            LinearLayout layout = (LinearLayout) tabStrip.get(tabLayout);

            int margin = DensityUtil.dp2px(context,marginDP);

            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                // Padding is cleared so that only content width and margins decide each tab's
                // size.
                child.setPadding(0, 0, 0, 0);
                // A weight of 0 stops tabs from stretching to share the strip's width, so each
                // stays as wide as its content.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params.setMarginEnd(margin);
                child.setLayoutParams(params);
                child.invalidate();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /*
     * 设置tabLayout indicator 与tab等宽
     *
     * tabLayout 对象
     * leftDP 左间距大小
     * rightDP 右间距大小
     */
    public static void applyIndicatorWidth(Context context, TabLayout tabLayout, int leftDP,int rightDP) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        try {
            Field tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
            if (tabStrip == null) {
                return;
            }
            tabStrip.setAccessible(true);
            LinearLayout layout = (LinearLayout) tabStrip.get(tabLayout);

            // leftDP becomes the start margin and rightDP the end margin, so 4 and 8 leave 4dp
            // before and 8dp after each tab.
            int margin = DensityUtil.dp2px(context,rightDP);
            int marginLeft = DensityUtil.dp2px(context,leftDP);

            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 0);
                params.setMarginEnd(margin);
                params.setMarginStart(marginLeft);
                child.setLayoutParams(params);
                child.invalidate();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
