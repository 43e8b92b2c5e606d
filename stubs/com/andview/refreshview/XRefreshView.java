package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for the XRefreshView pull-to-refresh layout: a vertical LinearLayout whose custom
 * header sits above the content, hidden until a pull. A downward drag while the content is at the
 * top opens the header; released past the threshold it stays open and refreshes until
 * stopRefresh. Pulling up at the bottom only moves the content: there is no load-more here.
 */
public class XRefreshView extends LinearLayout {

    /** Tells whether the content is scrolled to its top, where a pull may start. */
    public interface OnTopRefreshTime {
        boolean isTop();
    }

    /** Tells whether the content is scrolled to its bottom, where a pull up may start. */
    public interface OnBottomLoadMoreTime {
        boolean isBottom();
    }

    /**
     * The library's listener also has onLoadMore and other callbacks, but this stub's has only
     * onRefresh(boolean).
     */
    public interface XRefreshViewListener {
        /** A refresh began; isPullDown is true when it came from a pull. */
        void onRefresh(boolean isPullDown);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }
    }

    private static final float THRESHOLD_DP = 60;

    private final int touchSlop;
    private final int threshold;
    private View header;
    private XRefreshViewListener listener;
    private OnTopRefreshTime topTime;
    private OnBottomLoadMoreTime bottomTime;
    private boolean pullRefreshEnable = true;
    private boolean moveHeadWhenDisabled = true;
    private boolean pullLoadEnable = true;
    private boolean moveFootWhenDisabled = true;
    private boolean refreshing;
    private float startY;
    /** 1 while pulling down, -1 while pulling up, 0 when not dragging. */
    private int dragDirection;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setMoveHeadWhenDisablePullRefresh(boolean move) {
        moveHeadWhenDisabled = move;
    }

    public void setOnTopRefreshTime(OnTopRefreshTime time) {
        topTime = time;
    }

    /**
     * Here this only allows the content to lift. The library also shows a footer and calls
     * onLoadMore.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setMoveFootWhenDisablePullLoadMore(boolean move) {
        moveFootWhenDisabled = move;
    }

    public void setOnBottomLoadMoreTime(OnBottomLoadMoreTime time) {
        bottomTime = time;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    /** Puts the view above the content, hidden until a pull. */
    public void setCustomHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        header.setVisibility(GONE);
    }

    /** Ends the refresh and hides the header. */
    public void stopRefresh() {
        refreshing = false;
        showHeader(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Keeps the gesture when nothing below took the down event.
        return track(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /** Follows a gesture; true while it is a pull this view handles. */
    private boolean track(MotionEvent ev) {
        float dy = ev.getY() - startY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && !refreshing) {
                    if (dy > touchSlop && (pullRefreshEnable || moveHeadWhenDisabled)
                            && topTime != null && topTime.isTop()) {
                        dragDirection = 1;
                    } else if (dy < -touchSlop && (pullLoadEnable || moveFootWhenDisabled)
                            && bottomTime != null && bottomTime.isBottom()) {
                        dragDirection = -1;
                    }
                }
                follow(dy);
                return dragDirection != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection == 0) {
                    return false;
                }
                follow(dy);
                release(ev.getActionMasked() == MotionEvent.ACTION_UP && dy >= threshold);
                return true;
            default:
                return dragDirection != 0;
        }
    }

    /** Opens the header (pull down) or lifts the content (pull up) by half the drag. */
    private void follow(float dy) {
        if (dragDirection == 1) {
            showHeader((int) Math.max(dy / 2, 1));
        } else if (dragDirection == -1) {
            float lift = Math.min(dy / 2, 0);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationY(lift);
            }
        }
    }

    private void release(boolean pastThreshold) {
        if (dragDirection == 1 && pastThreshold && pullRefreshEnable) {
            refreshing = true;
            showHeader(LayoutParams.WRAP_CONTENT);
            if (listener != null) {
                listener.onRefresh(true);
            }
        } else if (dragDirection == 1) {
            showHeader(0);
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setTranslationY(0);
            }
        }
        dragDirection = 0;
    }

    /** Shows the header at that height, or hides it for 0. */
    private void showHeader(int height) {
        if (header == null) {
            return;
        }
        header.getLayoutParams().height = height;
        header.setVisibility(height == 0 ? GONE : VISIBLE);
        header.requestLayout();
    }
}
