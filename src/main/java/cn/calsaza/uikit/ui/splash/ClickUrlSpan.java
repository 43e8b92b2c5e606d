/*
 * Span that stores one url at construction and passes it, on tap, to whichever listener was set
 * last. Before any listener is set, a tap does nothing.
 */
package cn.calsaza.uikit.ui.splash;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link span that hands its url to a listener when tapped.
 */
public class ClickUrlSpan extends ClickableSpan {

    public interface OnClickUrlListener {
        void onClickUrl(String url);
    }

    private final String url;
    private OnClickUrlListener listener;

    public ClickUrlSpan(String url) {
        this.url = url;
    }

    public void setOnClickUrlListener(OnClickUrlListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClickUrl(url);
        }
    }
}
