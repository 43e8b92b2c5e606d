/*
 * Drives the Home page's bridge web view with page calls and checks each native answer or side
 * effect. homePage builds and starts HomeActivity and returns its bridge view. Tests seed stored
 * state (device value, location, a cache file, language, push status, a content provider) before
 * calling it, so the activity sees that state from the start. answer takes the last message sent
 * to the page and requires it to be the reply to js_cb_test. A custom Application and a recording
 * ContentProvider cover the restart-with-consent and mini program cases.
 */
package cn.calsaza.hncourierlibrary.business.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import cn.calsaza.hncourierlibrary.business.model.AppInfoModel;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.LocationUtils;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.uikit.CourierApplication;
import cn.calsaza.uikit.CourierTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.splash.SplashActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;

/**
 * The page's getAppInfo, getGeocoder, updateAPPBadgeValue, updateCacheSize,
 * cleanCache and redirectToWxMiniProgram calls on Home.
 */
public class AppStorePageCallsTest extends CourierTest {

    /**
     * Values written to this application's storage before homePage are what the activity and the
     * utilities read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Set by homePage and kept so a test can ask which activity the page started.
     */
    private HomeActivity home;

    private BridgeWebView homePage() {
        // setup() takes the activity through create, start and resume, so the page accepts calls
        // once this returns.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return home.findViewById(R.id.bwv_content);
    }

    private static JSONObject answer(BridgeWebView webView) {
        JSONObject message = lastToPage(webView);
        // Every reply checked here must answer the callback id js_cb_test. A message under any
        // other id fails at this point.
        assertEquals("js_cb_test", message.getString("responseId"));
        return message;
    }

    @Test
    public void appInfoAndGeocoder() {
        // Stored before homePage so getAppInfo reads device-7, which the test then expects as both
        // pushToken and serial.
        AppInfoUtils.generateSpDeviceUniqueValue(app, "device-7");
        LocationUtils.setCurrentLatitude(app, 39.9);
        LocationUtils.setCurrentLongitude(app, 116.4);
        BridgeWebView webView = homePage();

        pageCalls(webView, "getAppInfo", "");
        JSONObject info = JSON.parseObject(answer(webView).getString("responseData"));
        assertEquals("android", info.getString("device"));
        assertEquals("1.0.0", info.getString("version"));
        assertEquals("device-7", info.getString("pushToken"));
        assertEquals(Build.BRAND + " " + Build.PRODUCT, info.getString("title"));
        assertEquals("device-7", info.getString("serial"));

        pageCalls(webView, "getGeocoder", "");
        // Longitude and latitude come back as strings of the stored doubles. Rotation is 0.0
        // because no rotation was stored.
        assertEquals("{\"lng\":\"116.4\",\"lat\":\"39.9\",\"rotation\":\"0.0\"}",
                answer(webView).getString("responseData"));
    }

    /**
     * A restart with consent stored: the app's start registers the push channel, so getAppInfo
     * answers its device id before any new login.
     */
    @Test
    @Config(application = ReturningCourierApplication.class)
    public void returningCourierGetsThePushDeviceId() {
        BridgeWebView webView = homePage();

        pageCalls(webView, "getAppInfo", "");
        // Read straight from the push service after the activity starts. A non-null id shows the
        // application's start registered the channel.
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        assertNotNull(deviceId);
        assertEquals(deviceId, JSON.parseObject(answer(webView).getString("responseData")).getString("pushToken"));
    }

    @Test
    public void badgeValueReachesTheLauncher() {
        BridgeWebView webView = homePage();
        pageCalls(webView, "updateAPPBadgeValue", "{\"badge\":\"5\"}");

        assertEquals("success", answer(webView).getString("responseData"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is the badge update, so earlier broadcasts from startup are
        // ignored.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(5, badge.getIntExtra("badge_count", -1));
        // The intent names SplashActivity, not the HomeActivity that handled the call.
        assertEquals(SplashActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
    }

    /**
     * updateCacheSize only logs the size; cleanCache empties the cache and answers.
     */
    @Test
    public void cacheSizeAndClean() throws Exception {
        File cached = new File(app.getCacheDir(), "page.bin");
        // 2048 zero bytes, so the logged size works out to 2048 / 1024 = 2.00KB.
        Files.write(cached.toPath(), new byte[2048]);
        BridgeWebView webView = homePage();

        pageCalls(webView, "updateCacheSize", "");
        // updateCacheSize sends nothing back to the page. Its only output is the log line checked
        // next.
        assertNull(lastToPage(webView));
        assertTrue(ShadowLog.getLogsForTag("HNCourier").stream().anyMatch(log -> log.msg.equals("cache size : 2.00KB")));

        pageCalls(webView, "cleanCache", "");
        assertEquals("缓存清理成功", answer(webView).getString("responseData"));
        assertFalse(cached.exists());
    }

    @Test
    public void miniProgramRequestGoesToWeChat() {
        // A one-slot holder that the provider fills from its query, because a query result can't
        // carry the arguments back to the test.
        String[][] asked = new String[1][];
        ShadowContentResolver.registerProviderInternal("com.tencent.mm.sdk.comm.provider", new WeChatProvider(asked));
        BridgeWebView webView = homePage();

        pageCalls(webView, "redirectToWxMiniProgram", "{\"id\":\"gh_0123\",\"path\":\"pages/order?id=9\"}");
        assertEquals("ok", answer(webView).getString("responseData"));
        // Only the first four query arguments are compared: the app id from resources, the page's
        // id, the page's path, and "0".
        assertArrayEquals(new String[]{app.getString(R.string.hn_wx_app_id), "gh_0123", "pages/order?id=9", "0"},
                Arrays.copyOf(asked[0], 4));
    }

    /**
     * openBrowser, changeLanguage and setAppPushStatus without data do nothing.
     */
    @Test
    public void callsWithoutDataDoNothing() {
        AppInfoUtils.updateLanguage(app, "zh-CN");
        AppInfoModel.INSTANCE.pushStatus = "on";
        BridgeWebView webView = homePage();
        // Loads a known URL, so the final URL check proves that none of the three calls reloaded
        // the page.
        webView.loadUrl("about:blank");

        pageCalls(webView, "openBrowser", null);
        pageCalls(webView, "changeLanguage", null);
        pageCalls(webView, "setAppPushStatus", null);
        // Drains posted work, so any delayed start, reload or reply would already have happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("zh-CN", AppInfoUtils.getLanguage(app));
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertNull(lastToPage(webView));
        assertEquals("on", AppInfoModel.INSTANCE.pushStatus);
    }

    /**
     * A new process for a courier whose consent was stored by an earlier run.
     */
    public static class ReturningCourierApplication extends CourierApplication {
        @Override
        public void onCreate() {
            // Consent is written before super.onCreate, so the start sees a returning courier.
            // pushToken is cleared, so any token must come from registration during that start.
            AppInfoUtils.updateAgreePrivacy(this, true);
            AppInfoModel.INSTANCE.pushToken = null;
            super.onCreate();
        }
    }

    /**
     * WeChat's side of the SDK's mini program request: keeps the request's arguments.
     */
    private static class WeChatProvider extends ContentProvider {
        private final String[][] asked;

        WeChatProvider(String[][] asked) {
            this.asked = asked;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the mini program path is recorded. Any other query to this provider is ignored.
            if (uri.getPath().equals("/launchWXMiniprogram")) {
                asked[0] = args;
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
