package cn.calsaza.uikit.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.uikit.CourierTest;
import cn.calsaza.uikit.R;

import com.andview.refreshview.XRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The page turns pull to refresh on and off; a pull reloads the page and sends
 * hideNavigationBar.
 */
public class PullRefreshTest extends CourierTest {

    @Test
    public void pullRefreshesOnlyWhenThePageTurnedItOn() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BridgeWebView webView = activity.findViewById(R.id.bwv_content);
        XRefreshView refreshView = activity.findViewById(R.id.refreshLayout);
        String page = server.url("/shown.html").toString();
        // The WebView followed a link itself: a pull reloads what is shown.
        shadowOf(webView).pushEntryToHistory(page);

        // Pull refresh starts off, so a pull sends nothing to the page.
        pull(refreshView);
        assertNull(lastToPage(webView));

        pageCalls(webView, "setDragRefresh", "{\"value\":\"on\"}");
        pull(refreshView);
        assertEquals("hideNavigationBar", lastToPage(webView).getString("handlerName"));
        // The reload uses the current history entry, not Base_COURIER_URL.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // The reload passes 70%: the refresh ends. Then the last message to the page is forgotten.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 80);
        shadowOf(webView).pushEntryToHistory(page + "?next");
        webView.evaluateJavascript("", null);
        pageCalls(webView, "setDragRefresh", "{\"value\":\"off\"}");
        // With refresh off, the new history entry is not loaded and the earlier page stays the
        // last load.
        pull(refreshView);
        assertNull(lastToPage(webView));
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Drags 300 px down from the top of the layout and lets go.
     */
    private static void pull(XRefreshView view) {
        long downTime = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at 20, then moves to 60 and 320: a 300 px drag in steps 20 ms apart, released where
        // it ended.
        float[] ys = {20, 60, 320, 320};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(downTime, downTime + i * 20, actions[i], 50, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
