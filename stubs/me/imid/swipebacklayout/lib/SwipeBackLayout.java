package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SwipeBackLayout library: wraps an activity's content; a drag from the tracked
 * left edge moves the content with the finger, and a release past half the width finishes the
 * activity, otherwise the content springs back. States are ViewDragHelper's STATE_* values.
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    public interface SwipeListener {
        void onEdgeTouch(int edgeFlag);

        void onScrollStateChange(int state, float scrollPercent);

        void onScrollOverThreshold();
    }

    private static final float EDGE_DP = 20;
    private static final float THRESHOLD = 0.5f;

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private final int edgeSize;
    private Activity activity;
    private View content;
    private boolean enabled = true;
    private int edgeFlags = EDGE_LEFT;
    private boolean atEdge;
    private boolean dragging;
    private boolean over;
    private float startX;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (EDGE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Moves the activity's content from the decor view into this layout, and this into the decor. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Keeps an edge gesture when nothing below took the down event.
        return track(ev) || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && atEdge);
    }

    /** Follows a gesture; true while it is a swipe this layout handles. */
    private boolean track(MotionEvent ev) {
        if (!enabled || content == null) {
            return false;
        }
        float dx = Math.max(ev.getX() - startX, 0);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                dragging = false;
                over = false;
                // Only the left edge is ever tracked, while the library also tracks right and
                // bottom edges when set.
                atEdge = (edgeFlags & EDGE_LEFT) != 0 && startX <= edgeSize;
                if (atEdge) {
                    for (SwipeListener listener : listeners) {
                        listener.onEdgeTouch(EDGE_LEFT);
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && atEdge && dx > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    move(dx, ViewDragHelper.STATE_DRAGGING);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                move(dx, ViewDragHelper.STATE_DRAGGING);
                // The release is decided by distance alone, so a fast fling short of half the
                // width springs back, unlike the library, which also finishes on a fling.
                if (over && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    move(getWidth(), ViewDragHelper.STATE_IDLE);
                    activity.finish();
                } else {
                    move(0, ViewDragHelper.STATE_IDLE);
                }
                return true;
            default:
                return dragging;
        }
    }

    /** Puts the content dx to the right and reports the state and the share of the width. */
    private void move(float dx, int state) {
        content.setTranslationX(dx);
        float percent = getWidth() == 0 ? 0 : Math.min(dx / getWidth(), 1);
        boolean nowOver = percent > THRESHOLD;
        for (SwipeListener listener : listeners) {
            listener.onScrollStateChange(state, percent);
            if (nowOver && !over) {
                listener.onScrollOverThreshold();
            }
        }
        over = nowOver;
    }
}
