/*
 * Tests location work on Home: the permission flow started by the page, uploads of device fixes,
 * and the messages Home sends to the page. Setup queues eight success answers, logs in as user 7,
 * initialises the SDKs and clears the LocationHelper singleton so each test starts fresh. Each
 * test stores a config that picks the map type, opens Home, and feeds fixes through the shadow
 * LocationManager, advancing the main looper 11 s per fix. It then collects the
 * updateCourierLocation requests the server receives. The first test also checks Home's forwarding
 * of upload events to the page and that UploadLocationService's loop ends when the service is
 * destroyed.
 */
package cn.calsaza.uikit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.hncourierlibrary.business.model.AppConfigModel;
import cn.calsaza.hncourierlibrary.function.event.EventOnUploadLocation;
import cn.calsaza.hncourierlibrary.function.helper.GpsRectifyHelper;
import cn.calsaza.hncourierlibrary.function.helper.LocationHelper;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.LocationUtils;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.uikit.CourierTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.helper.SDKInitHelper;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.permission.PermissionRequestHintView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * startWork asks for location, locates with the configured map and uploads moves over 2 m;
 * UploadLocationService's event makes Home send updateCourierLocation to the page while logged in.
 */
public class StartWorkTest extends CourierTest {

    private Application app;
    private LocationManager manager;
    private HomeActivity home;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Eight answers are queued for the uploads and any other requests Home makes, all of which
        // draw from the same queue.
        for (int i = 0; i < 8; i++) server.enqueue(new MockResponse().setBody("{\"state\":100}"));
        // User 7 shows up as uid=7 in each upload's query.
        AccountUtils.setAccount(app, 7);
        SDKInitHelper.init(app);
        // The singleton keeps the first activity and a client bound to an earlier test's server.
        Field instance = LocationHelper.class.getDeclaredField("locationHelper");
        instance.setAccessible(true);
        // Reflection sets the static singleton to null so LocationHelper.get builds a new one for
        // this test's activity and server.
        instance.set(null, null);
    }

    /**
     * Stops locating after each test so no scheduled work keeps running into the next one.
     */
    @After
    public void stopLocating() {
        // The Google schedule runs on a pool thread that outlives the test.
        if (home != null) LocationHelper.get(home).stopLocate();
    }

    @Test
    public void startWorkAsksThenBaiduUploadsAndHomeTellsThePage() throws Exception {
        // The map type is stored before Home opens, so Home locates with Baidu.
        useMap("baidu");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BridgeWebView webView = home.findViewById(R.id.bwv_content);

        // With no permission granted, startWork shows the foreground location hint and asks with
        // request code 2.
        pageCalls(webView, "startWork", "");
        assertEquals(home.getString(R.string.location_request_permission_title), hint());
        // Denying code 2 leads to the never-ask dialog, and the hint is removed.
        answer(2, false);
        assertEquals(home.getString(R.string.location_permission_never_ask_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(hint());

        pageCalls(webView, "startWork", "");
        // Granting the foreground request makes Home ask next for background location with request
        // code 1.
        answer(2, true);
        assertEquals(home.getString(R.string.back_location_request_permission_title), hint());
        answer(1, true);
        assertNull(hint());
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(intent -> intent.getComponent().getClassName().equals(UploadLocationService.class.getName())));

        // The second fix is 0.000005 degrees off in each axis, about 0.7 m at this latitude, so it
        // is not uploaded; the third is 0.0001 degrees of latitude, about 11 m, from the first, so
        // it is.
        fix(31.230000, 121.470000);
        fix(31.230005, 121.470005);
        fix(31.230100, 121.470000);
        // Waits for up to two uploads; exactly two arrive, for the first and third fixes.
        List<String> uploads = uploads(2);
        assertEquals(2, uploads.size());
        assertTrue(uploads.get(0).contains("uid=7&"));
        // The second upload carries the stored current latitude, which may differ from the raw fix
        // after the map SDK's handling.
        assertTrue(uploads.get(1).contains("lat=" + LocationUtils.getCurrentLatitude(app) + "&"));

        // What the started service posts every 100 ms until it is destroyed.
        EventBus.getDefault().post(new EventOnUploadLocation());
        shadowOf(Looper.getMainLooper()).idle();
        // lastToPage parses the argument of the last script Home sent into the bridge.
        JSONObject toPage = lastToPage(webView);
        assertEquals("updateCourierLocation", toPage.getString("handlerName"));
        // The message's data is itself a JSON string, so it is parsed a second time.
        assertEquals(String.valueOf(LocationUtils.getCurrentLatitude(app)), JSON.parseObject(toPage.getString("data")).getString("lat"));
        AccountUtils.clearUserId(app);
        // A marker script, so any later message to the page would replace it as the last evaluated
        // script.
        webView.evaluateJavascript("logged out", null);
        EventBus.getDefault().post(new EventOnUploadLocation());
        shadowOf(Looper.getMainLooper()).idle();
        // With no user id, the upload event sends nothing to the page.
        assertEquals("logged out", shadowOf(webView).getLastEvaluatedJavascript());

        // A fresh service instance whose loop runs on its own thread, because it keeps posting
        // until destroyed.
        ServiceController<UploadLocationService> upload = Robolectric.buildService(UploadLocationService.class).create();
        Thread loop = new Thread(() -> upload.get().onHandleIntent(null));
        loop.start();
        // TIMED_WAITING means the loop is in its wait between posts.
        settle(() -> loop.getState() == Thread.State.TIMED_WAITING);
        // Destroying the service should end the loop within two seconds.
        upload.destroy();
        loop.join(2000);
        assertFalse(loop.isAlive());
    }

    /**
     * Permitted before Home opens: AMap also uploads only moves over 2 m; Google uploads the
     * device's live fix shifted to GCJ-02.
     */
    @Test
    public void amapKeepsTheTwoMetreRuleAndGoogleUploadsItsFix() throws Exception {
        useMap("amap");
        // Permissions are granted before Home opens, so no hint appears and locating starts at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Fix two is about 1.1 m from the first and is skipped; fix three is about 3.3 m from the
        // first and is uploaded.
        fix(31.230000, 121.470000);
        fix(31.230010, 121.470000);
        fix(31.230030, 121.470000);
        List<String> uploads = uploads(2);
        assertEquals(2, uploads.size());
        assertTrue(uploads.get(1).contains("lat=" + LocationUtils.getCurrentLatitude(app) + "&"));

        // Switches the same helper to Google locating, which registers a listener on the
        // LocationManager.
        LocationHelper.get(home).startLocate("google");
        // Waits until that listener is registered, so the simulated fix below reaches it.
        settle(() -> !shadowOf(manager).getLocationUpdateListeners().isEmpty());
        // Live, well before the 5 s fallback to the last known fix.
        shadowOf(manager).simulateLocation(location(31.24, 121.48));
        shadowOf(Looper.getMainLooper()).idle();
        // The expected upload is the converted point; index 0 is latitude and index 1 is
        // longitude.
        double[] gcj = GpsRectifyHelper.toGCJ02Point(31.24, 121.48);
        assertTrue(uploads(1).get(0).contains("lng=" + gcj[1] + "&lat=" + gcj[0] + "&"));
    }

    /**
     * Stores a new config that holds only the map type, replacing whatever config was stored.
     */
    private void useMap(String type) {
        AppConfigModel config = new AppConfigModel();
        config.setCurrentMapType(type);
        AppInfoUtils.updateAppConfigs(app, config);
    }

    /** The title of the permission hint over Home, or null. */
    private String hint() {
        ViewGroup content = home.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof PermissionRequestHintView) {
                // The hint's first child is the TextView holding its title.
                return ((TextView) ((ViewGroup) content.getChildAt(i)).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }

    /** The user answers the last permission request; the answer comes back the system's way. */
    private void answer(int requestCode, boolean grant) {
        ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        // Confirms which request is being answered: 2 for foreground location, 1 for background.
        assertEquals(requestCode, ask.requestCode);
        // A grant is also recorded on the shadow application, so later permission checks agree
        // with the answer.
        if (grant) shadowOf(app).grantPermissions(ask.requestedPermissions);
        int[] results = new int[ask.requestedPermissions.length];
        // 0 is PackageManager.PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        java.util.Arrays.fill(results, grant ? 0 : -1);
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ask.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The requestPermissions result key sends the answer through the activity's
        // onRequestPermissionsResult, as the system would.
        shadowOf(home).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
    }

    /** A device fix; the manager passes it on after the clients' 10 s interval, at their next tick. */
    private void fix(double lat, double lng) {
        shadowOf(manager).simulateLocation(location(lat, lng));
        // Eleven seconds clears the clients' 10 s interval, so this fix is delivered before the
        // next one is simulated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    /** A GPS fix (the one provider Robolectric enables). */
    private static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamping the fix with the current elapsed time makes it count as fresh rather than
        // stale.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The next count location uploads the server gets (fewer if they don't come). */
    private List<String> uploads(int count) throws InterruptedException {
        List<String> found = new ArrayList<>();
        // Skips requests that are not uploads; a null from the 2 s timeout ends the loop early, so
        // fewer than count may be returned.
        for (RecordedRequest request; found.size() < count && (request = server.takeRequest(2, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().contains("updateCourierLocation")) found.add(request.getPath());
        }
        return found;
    }
}
