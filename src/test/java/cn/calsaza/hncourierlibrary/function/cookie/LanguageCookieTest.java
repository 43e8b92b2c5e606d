/*
 * Runs the language change through the Home page and the cookie helpers against the test server's
 * URL. setHome runs before each test: it points the courier base URL at the server, clears the
 * WebView cookies and resets the language to zh-CN, so no state carries over from an earlier test.
 * The first test checks that one page call updates the stored language, the kept cookie and the
 * WebView cookie, then reloads home. The second exercises the lang entry rewrite, sync and removal
 * rules directly.
 */
package cn.calsaza.hncourierlibrary.function.cookie;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.CookieManager;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.CookieRealmHelper;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.uikit.CourierTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The page changes the language; the language cookie rewrite rules.
 */
public class LanguageCookieTest extends CourierTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String home;

    @Before
    public void setHome() {
        // The query string is part of the URL, so the reload can be compared against this exact
        // string.
        home = server.url("/").toString() + "?service=waimai&do=courier";
        Constant.Base_COURIER_URL = home;
        // The null callback means the removal's result is not awaited.
        CookieManager.getInstance().removeAllCookies(null);
        AppInfoUtils.updateLanguage(app, "zh-CN");
    }

    @Test
    public void changeLanguageStoresRewritesAndReloads() {
        // Stored before Home opens. The next assertion shows that opening Home copies it into the
        // WebView cookie.
        CookiePersistenceHelper.updateCurrentCookie(app, "sid=abc; lang=zh-CN");
        BridgeWebView webView = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.bwv_content);
        assertEquals("sid=abc; lang=zh-CN", CookieUtils.getCookie());
        // Replaced with about:blank, so the final URL check proves changeLanguage reloaded the
        // home URL.
        webView.loadUrl("about:blank");

        pageCalls(webView, "changeLanguage", "{\"region\":\"en-US\"}");
        assertEquals("en-US", AppInfoUtils.getLanguage(app));
        assertEquals("en-US", CookieRealmHelper.getAppLanguage(app));
        assertEquals("sid=abc; lang=en-US", CookiePersistenceHelper.getCurrentCookie(app));
        assertEquals("sid=abc; lang=en-US", CookieUtils.getCookie());
        assertEquals(home, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The kept cookie keeps its other entries and one language entry: the given language, else the
     * app's; sync writes it back, removal keeps only the language.
     */
    @Test
    public void languageEntryIsRewrittenAndSurvivesRemoval() {
        CookieRealmHelper.updateCurrentCookie(app, "a=1; lang=zh-CN; b=2", "en-US");
        // The old lang entry is dropped and a new one with the given language goes at the end. The
        // other entries keep their order.
        assertEquals("a=1; b=2; lang=en-US", CookiePersistenceHelper.getCurrentCookie(app));
        CookieRealmHelper.updateAppLanguage(app, "ja");
        // With a null cookie and an empty language, only the lang entry remains, and it takes the
        // app language ja.
        CookieRealmHelper.updateCurrentCookie(app, null, "");
        assertEquals("lang=ja", CookiePersistenceHelper.getCurrentCookie(app));

        CookiePersistenceHelper.updateCurrentCookie(app, "a=1; b=2");
        CookieUtils.syncCookie(app, home);
        assertEquals("a=1; b=2; lang=ja", CookieUtils.getCookie());

        CookieUtils.removeCookie(app);
        assertEquals("lang=ja", CookieUtils.getCookie());
        // removeCookie empties the kept cookie, while the WebView still holds the lang entry.
        assertEquals("", CookiePersistenceHelper.getCurrentCookie(app));
    }
}
