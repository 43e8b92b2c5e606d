/*
 * Covers how Home decides between opening a link in a child Home and keeping it in the WebView,
 * and the page's navigation calls. A child opens only for a link that follows a touch made while
 * load progress was above 20. The child carries its URL as a LoadUrl extra, and when it returns
 * RESULT_OK the parent sends pageBack to its page. The first test then drives a child through
 * currentPageOpen, openBrowser, goToIndex, pageReload, goBack and pageClose. The second shows a
 * link kept without a qualifying tap, which pageReload then reloads.
 */
package cn.calsaza.uikit.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebViewClient;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.uikit.CourierTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.LoadUrl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * A tapped link opens a child page, back sends pageBack, and the page's navigation calls.
 */
public class PageNavigationTest extends CourierTest {

    private String home;

    @Before
    public void setHome() {
        // Kept to compare with the URL that goToIndex puts in its intent. Setting the static
        // points every Home built afterwards at the local server.
        home = server.url("/").toString() + "?service=waimai&do=courier";
        Constant.Base_COURIER_URL = home;
    }

    @Test
    public void tappedLinkOpensChildAndPageCallsNavigate() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BridgeWebView webView = activity.findViewById(R.id.bwv_content);
        ShadowActivity shadow = shadowOf(activity);
        String link = server.url("/order.html").toString();

        // Progress 30 is above 20, so the touch that follows counts as a tap.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 30);
        touchDown(webView);
        // true means the client handled the link by starting a child rather than loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        Intent child = shadow.getNextStartedActivityForResult().intent;
        assertEquals(HomeActivity.class.getName(), child.getComponent().getClassName());
        // The extra's key is the literal string HomeActivity.loadUrl, and the Parcelable is read
        // back as LoadUrl.
        assertEquals(link, ((LoadUrl) child.getParcelableExtra("HomeActivity.loadUrl")).getUrl());

        // The child returning RESULT_OK makes the parent send pageBack to its page.
        shadow.receiveResult(child, Activity.RESULT_OK, new Intent());
        assertEquals("pageBack", lastToPage(webView).getString("handlerName"));

        // A Home built from the child's intent loads the link it carries instead of the courier
        // URL.
        HomeActivity page = Robolectric.buildActivity(HomeActivity.class, child).setup().get();
        BridgeWebView pageView = page.findViewById(R.id.bwv_content);
        assertEquals(link, shadowOf(pageView).getLastLoadedUrl());
        // currentPageOpen loads inside the same screen; the added p=2 shows the new URL was used
        // rather than the previous one.
        pageCalls(pageView, "currentPageOpen", "{\"url\":\"" + link + "?p=2\"}");
        assertEquals(link + "?p=2", shadowOf(pageView).getLastLoadedUrl());
        pageCalls(pageView, "openBrowser", "{\"url\":\"https://example.com/a\"}");
        assertEquals("https://example.com/a", shadowOf(page).getNextStartedActivity().getDataString());
        pageCalls(pageView, "goToIndex", "");
        Intent index = shadowOf(page).getNextStartedActivityForResult().intent;
        // Exactly these two flags, so the index screen replaces the task; its LoadUrl is the
        // courier home.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, index.getFlags());
        assertEquals(home, ((LoadUrl) index.getParcelableExtra("HomeActivity.loadUrl")).getUrl());
        pageCalls(pageView, "pageReload", "");
        // The reload is checked only after the looper drains, and the address reloaded is the
        // child's link.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(link, shadowOf(pageView).getLastLoadedUrl());
        pageCalls(pageView, "goBack", "");
        // goBack finishes the child with RESULT_OK, the code the parent answers with pageBack.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // A separate child is used because page is already finishing.
        HomeActivity other = Robolectric.buildActivity(HomeActivity.class, child).setup().get();
        pageCalls(other.findViewById(R.id.bwv_content), "pageClose", "");
        assertTrue(other.isFinishing());
    }

    /**
     * Rules of canLoadNewPage: a touch before progress passes 20 is swallowed, and a link without a
     * fresh tap stays in the WebView and becomes the page that reloads.
     */
    @Test
    public void linkWithoutTapStaysAndBecomesTheReloadUrl() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BridgeWebView webView = activity.findViewById(R.id.bwv_content);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String link = server.url("/list.html").toString();

        // Progress of exactly 20 is not enough, so the touch right after is not taken as a tap.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 20);
        touchDown(webView);
        assertFalse(client.shouldOverrideUrlLoading(webView, link));
        // Raising progress afterwards does not make the earlier touch count; the link is still
        // kept in the WebView.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 21);
        assertFalse(client.shouldOverrideUrlLoading(webView, link));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The link that stayed in the WebView is now what pageReload loads, not the courier URL.
        pageCalls(webView, "pageReload", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Sends only an ACTION_DOWN at (10, 10); the tap rule is met by the down alone. recycle
     * returns the event after dispatch.
     */
    private static void touchDown(BridgeWebView webView) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        webView.dispatchTouchEvent(down);
        down.recycle();
    }
}
