package cn.calsaza.uikit.ui.permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Banner shown on top of a screen while the system asks for a permission, telling the user why it
 * is needed: a bold title over a description.
 */
public class PermissionRequestHintView extends LinearLayout {

    public PermissionRequestHintView(Context context, String title, String desc) {
        super(context);
        setOrientation(VERTICAL);
        // The opaque background keeps the page beneath from showing through the banner.
        setBackgroundColor(Color.WHITE);
        // 16dp in pixels, for example 48 at density 3. The description's top gap is half of this.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView titleTV = new TextView(context);
        titleTV.setTextColor(Color.BLACK);
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTV.setTypeface(Typeface.DEFAULT_BOLD);
        titleTV.setText(title);
        addView(titleTV);

        TextView descTV = new TextView(context);
        descTV.setTextColor(Color.DKGRAY);
        descTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descTV.setPadding(0, padding / 2, 0, 0);
        descTV.setText(desc);
        addView(descTV);
    }
}
