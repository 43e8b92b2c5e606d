/*
 * Drives the home screen through its first load and two recoveries, all on one activity in one
 * test, so each phase starts from the state the previous one left. The stored cookie and language
 * must be in CookieManager for the courier URL right after setup. An HTTP error on the main frame
 * swaps the WebView for the offline view. Either a tap on that view or a disconnect-then-connect
 * event pair must load the courier URL again.
 */
package cn.calsaza.uikit.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.function.cookie.CookiePersistenceHelper;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.uikit.CourierTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.event.EventOnConnectNetWork;
import cn.calsaza.uikit.common.event.EventOnDisconnectNetwork;

import java.util.Collections;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Home loads the courier page with its cookies; a tap or a reconnect retries after an error.
 */
public class HomePageTest extends CourierTest {

    @Test
    public void loadsTheCourierPageAndRecoversFromAnError() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both values are written before the activity is built, because the cookie assertion
        // expects them in CookieManager as soon as setup returns.
        CookiePersistenceHelper.updateCurrentCookie(app, "sid=abc");
        AppInfoUtils.updateLanguage(app, "en-US");
        // The response is queued before the activity is built, so it is the one the server gives
        // to that request.
        server.enqueue(new MockResponse().setResponseCode(404)); // the update check

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView page = home.findViewById(R.id.bwv_content);
        View offline = home.findViewById(R.id.view_offline);
        ShadowWebView shadowPage = shadowOf(page);
        String url = Constant.Base_COURIER_URL;
        // The first load uses Base_COURIER_URL as it stands, and the shadow records that URL as
        // the last one loaded.
        assertEquals(url, shadowPage.getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie(url);
        // The cookie string is also the failure message, so a failed assertion shows what
        // CookieManager held.
        assertTrue(cookie, cookie.contains("sid=abc") && cookie.contains("lang=en-US"));

        // failPage calls the installed client directly, so the error path runs with no network
        // involved.
        failPage(page);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        page.loadUrl("about:blank"); // marks the last load, so the retry's load is seen
        // The click itself must trigger the reload. Without it, the last loaded URL stays
        // about:blank and the next assertion fails.
        offline.performClick();
        assertEquals(url, shadowPage.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());

        // Offline, then online again, as NetworkService reports it: the page loads again.
        failPage(page);
        page.loadUrl("about:blank");
        // Both events go through EventBus's default instance, in the order a real drop and return
        // would give. The reload is expected only once the connect event has arrived.
        EventBus.getDefault().post(new EventOnDisconnectNetwork());
        EventBus.getDefault().post(new EventOnConnectNetWork());
        // Draining the main looper runs anything the subscribers posted there before the URL and
        // visibilities are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowPage.getLastLoadedUrl());
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    /**
     * The WebView reports that the main page failed to load.
     */
    private static void failPage(WebView page) {
        // Only getUrl and isForMainFrame carry meaning here: together they describe the courier
        // URL as the main frame's request. The rest return fixed neutral values that the interface
        // requires.
        WebResourceRequest request = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(Constant.Base_COURIER_URL);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        // Whatever client HomeActivity set on the WebView receives a 502 response with no headers
        // and no body stream.
        shadowOf(page).getWebViewClient().onReceivedHttpError(page, request,
                new WebResourceResponse("text/html", "utf-8", 502, "Bad Gateway", null, null));
    }
}
