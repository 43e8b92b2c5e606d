package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.calsaza.uikit.R;

/**
 * Shown in place of the page when it failed to load; the screen sets its click to retry.
 */
public class OfflineView extends FrameLayout {

    public OfflineView(Context context, AttributeSet attrs) {
        // The two-argument constructor lets layouts declare this view in XML.
        super(context, attrs);
        TextView hintTV = new TextView(context);
        hintTV.setText(R.string.offline_hint);
        hintTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        hintTV.setTextColor(Color.GRAY);
        hintTV.setGravity(Gravity.CENTER);
        // Only the hint text is added here. The click and any background come from the screen
        // using the view.
        addView(hintTV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
