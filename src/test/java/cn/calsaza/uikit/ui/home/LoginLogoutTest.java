/*
 * Checks the two account calls the page makes through the bridge. Before each test, two static
 * singletons are cleared by reflection so they are rebuilt around this test's Application. Setup
 * then grants location permissions, enables GPS and stores a fixed position before building Home.
 * logIn sets a session cookie and sends appLoginFinish. The login test follows the result through
 * the stored account, push binding, GPS listener, upload service and the upload request to the
 * server. The logout test logs in first and checks that appLogout undoes each of these.
 */
package cn.calsaza.uikit.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.CookieManager;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.function.command.PushUnBindCommand;
import cn.calsaza.hncourierlibrary.function.command.base.Control;
import cn.calsaza.hncourierlibrary.function.cookie.CookiePersistenceHelper;
import cn.calsaza.hncourierlibrary.function.helper.LocationHelper;
import cn.calsaza.hncourierlibrary.function.receiver.PushUnBindReceiver;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.LocationUtils;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.uikit.CourierTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.service.UploadLocationService;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The page's appLoginFinish and appLogout.
 */
public class LoginLogoutTest extends CourierTest {

    /**
     * Shared by setup and the assertions; both read and write preferences through this same
     * Application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests read the bound account from this preferences file under the key account, not
     * through the push service.
     */
    private final SharedPreferences push = app.getSharedPreferences("alicloud_push", Context.MODE_PRIVATE);
    /**
     * Kept so the GPS listeners registered after login and removed after logout can be inspected.
     */
    private ShadowLocationManager locations;
    private BridgeWebView webView;

    @Before
    public void openHomeWithLocationAllowed() throws Exception {
        // The push stand-in and LocationHelper are static singletons holding the first test's
        // Application or Activity; fresh ones belong to this test's, the push one started as the
        // app's start does.
        reset(PushServiceFactory.class, "service");
        PushServiceFactory.init(app);
        reset(LocationHelper.class, "locationHelper");
        // Points the courier URL at the local server before Home is built, so the cookie set in
        // logIn and the location upload both use that host. The field is static, so the value
        // stays in place after the test.
        Constant.Base_COURIER_URL = server.url("/").toString() + "?service=waimai&do=courier";
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The login test expects a listener on GPS_PROVIDER, so that provider is enabled here.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The upload path must end with lng=116.4 and lat=39.9, so the position is stored before
        // any login.
        LocationUtils.setCurrentLatitude(app, 39.9);
        LocationUtils.setCurrentLongitude(app, 116.4);
        webView = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.bwv_content);
    }

    /**
     * Clears a static field by passing null as the target, so field must be static. setAccessible
     * lets it reach a private field, and a wrong name throws NoSuchFieldException, which fails
     * setup.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    private void logIn() {
        // The cookie is set before appLoginFinish because the login must save it as the current
        // cookie. It is read back as sid=s1, without the path attribute.
        CookieManager.getInstance().setCookie(Constant.Base_COURIER_URL, "sid=s1; path=/");
        // The passport arrives as the string "1234". It is checked later both as the int user id
        // 1234 and as the passport string "1234".
        pageCalls(webView, "appLoginFinish", "{\"passport\":\"1234\"}");
        // Drains the main looper so any work the login posted there runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginStoresBindsLocatesAndUploads() throws Exception {
        logIn();
        assertEquals(1234, AccountUtils.getAccountUserId(app));
        assertEquals("1234", AccountUtils.getLocationPassport(app));
        assertEquals("sid=s1", CookiePersistenceHelper.getCurrentCookie(app));
        assertTrue(AppInfoUtils.isAgreePrivacy(app));
        assertFalse(AppInfoUtils.getSpDeviceUniqueValue(app).isEmpty());
        assertEquals("1234", push.getString("account", null));
        assertFalse(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // Started services are consumed in order. Any service other than UploadLocationService is
        // skipped, and a null means the upload service never started.
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(UploadLocationService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);

        // Each take waits up to two seconds, and requests other than the location upload are
        // skipped. If none comes, upload is null and the next line throws NullPointerException,
        // failing the test.
        RecordedRequest upload = server.takeRequest(2, TimeUnit.SECONDS);
        while (upload != null && !upload.getPath().contains("updateCourierLocation")) {
            upload = server.takeRequest(2, TimeUnit.SECONDS);
        }
        // uid comes from the passport and lng/lat come from the stored position; rotation is 0.0
        // in this run.
        assertTrue(upload.getPath().endsWith("&uid=1234&lng=116.4&lat=39.9&rotation=0.0"));
    }

    @Test
    public void logoutClearsUnbindsStopsAndRemovesCookies() {
        logIn();
        pageCalls(webView, "appLogout", "");
        shadowOf(Looper.getMainLooper()).idle();

        // -1 and the empty string are what the account helpers return once the account is cleared.
        assertEquals(-1, AccountUtils.getAccountUserId(app));
        assertEquals("", AccountUtils.getLocationPassport(app));
        assertNull(push.getString("account", null));
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // CookieManager returns null when no cookie remains for the URL, so the session cookie
        // from logIn is gone.
        assertNull(CookieManager.getInstance().getCookie(Constant.Base_COURIER_URL));
        assertEquals("", CookiePersistenceHelper.getCurrentCookie(app));

        // A caller that gives the unbind a listener learns the outcome.
        List<Object> unbound = new ArrayList<>();
        // A further unbind, sent straight through Control with an empty parameter map, reports
        // through its listener. After idling, exactly one value, true, has been delivered.
        Control.INSTANCE.doCommand(new PushUnBindCommand(new PushUnBindReceiver()), new HashMap<>(), unbound::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(true), unbound);
    }
}
