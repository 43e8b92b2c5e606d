/*
 * Builds its children in code inside the XML constructor: a 48dp-wide back glyph pinned to the
 * start, and a centred title. The listener is read when the back glyph is clicked, so it can be
 * set or replaced after inflation.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Title bar of the map screens: a back control on the left and a centred one-line title.
 */
public class ModuleTitleBar extends FrameLayout {

    public interface OnClickTitleBarListener {
        void onClickBack();
    }

    private final TextView titleTV;
    private OnClickTitleBarListener listener;

    public ModuleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // This is a 48dp minimum height, 144 px at density 3. Taller content can still make the
        // bar grow.
        setMinimumHeight((int) (48 * density));
        setBackgroundColor(Color.WHITE);

        TextView backTV = new TextView(context);
        // The back control is a single angle-quote character drawn as text, not an icon.
        backTV.setText("\u2039");
        backTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        backTV.setTextColor(Color.BLACK);
        backTV.setGravity(Gravity.CENTER);
        backTV.setOnClickListener(v -> {
            // With no listener set, a tap on back does nothing.
            if (listener != null) {
                listener.onClickBack();
            }
        });
        addView(backTV, new LayoutParams((int) (48 * density), LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        titleTV = new TextView(context);
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTV.setTextColor(Color.BLACK);
        titleTV.setSingleLine(true);
        titleTV.setEllipsize(TextUtils.TruncateAt.END);
        // Side margins leave room for the back control so a long title never covers it.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Both margins equal the back control's 48dp width. Applying them on both sides keeps the
        // title centred on the whole bar.
        titleParams.leftMargin = titleParams.rightMargin = (int) (48 * density);
        addView(titleTV, titleParams);
    }

    public void setTitle(String title) {
        titleTV.setText(title);
    }

    public void setOnClickTitleBarListener(OnClickTitleBarListener listener) {
        this.listener = listener;
    }
}
