/*
 * Tests HomeActivity's update check and its refresh after a reconnect. Home fetches the app config
 * when it is created, and the version block under cfg_app_info, peisong, android gives a version,
 * a download link and a note. The tests expect a dialog showing that note only for versions newer
 * than the app's 1.0.0. Accepting it downloads the file into the cache as update.apk and starts an
 * install intent through the app's file provider. The last test posts network events on the
 * default EventBus while two Homes are alive, and counts the refresh events that follow.
 */
package cn.calsaza.uikit.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.calsaza.uikit.CourierTest;
import cn.calsaza.uikit.common.event.EventOnConnectNetWork;
import cn.calsaza.uikit.common.event.EventOnDisconnectNetwork;
import cn.calsaza.uikit.common.event.EventOnRefreshAfterConnectNetwork;
import cn.calsaza.uikit.ui.home.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app update with its version rule, and the rule of one refresh after a reconnect.
 */
public class BaseActivityTest extends CourierTest {

    @Test
    public void homeOffersANewerVersionDownloadsItAndHandsItOn() throws Exception {
        // Seeded random bytes give a 100,000-byte body that is the same on every run and can be
        // compared byte for byte with the saved file.
        byte[] apk = new byte[100_000];
        new Random(1).nextBytes(apk);
        String download = "http://127.0.0.1:" + server.getPort() + "/app/courier.apk";
        // A dispatcher answers by path rather than by queue order, since Home asks for the config
        // first and the download only after the click.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/api/appConfig.json")) {
                    return new MockResponse().setBody(versionConfig("9.0.0", download));
                }
                if (request.getPath().equals("/app/courier.apk")) {
                    return new MockResponse().setBody(new Buffer().write(apk));
                }
                // Any other path gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is the config's note for that version.
        assertEquals("note 9.0.0", shadowOf(offer).getMessage().toString());

        // The positive button starts the download; idling the looper lets the progress dialog
        // show, so it becomes the latest alert dialog.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // The install intent is the sign that the download has finished.
        settle(() -> shadowOf(home).peekNextStartedActivity() != null);

        // The progress dialog is dismissed at the end, and its last message reached 100%.
        assertFalse(progress.isShowing());
        assertTrue(shadowOf(progress).getMessage().toString().contains("100%"));
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data URI uses the app's fileprovider authority and the apk path name for the cached
        // file.
        assertEquals("content://cn.calsaza.uikit.fileprovider/apk/update.apk", install.getData().toString());
        // The read grant lets the installer open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(apk, Files.readAllBytes(new File(home.getCacheDir(), "update.apk").toPath()));
    }

    @Test
    public void onlyANewerVersionThanTheAppsIsOffered() throws Exception {
        // The app is 1.0.0 (manifest versionName).
        server.enqueue(new MockResponse().setResponseCode(404)); // Home's own check
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's own check is answered with 404 and so offers nothing; only the dialogs shown
        // after this count matter.
        settle(() -> server.getRequestCount() == 1);
        int before = ShadowDialog.getShownDialogs().size();

        // Older and equal ones first; their answers arrive before the newer one's request is made.
        for (String version : new String[]{"0.9.9", "1.0", "1.0.0", "1.0.1"}) {
            // Each check gets one config answer with the version under test and a dummy download
            // link.
            server.enqueue(new MockResponse().setBody(versionConfig(version, "http://x/a.apk")));
            // Snapshot of the request count, so the wait below ends once this check's request has
            // reached the server.
            int requests = server.getRequestCount();
            home.checkUpdate();
            settle(() -> server.getRequestCount() > requests);
        }
        settle(() -> ShadowDialog.getShownDialogs().size() > before);

        // Keeps only the dialogs shown after Home's own check.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs()).subList(before, ShadowDialog.getShownDialogs().size());
        // Of 0.9.9, 1.0, 1.0.0 and 1.0.1, only 1.0.1 is offered, so 1.0 counts as no newer than
        // 1.0.0.
        assertEquals(1, shown.size());
        assertEquals("note 1.0.1", shadowOf((AlertDialog) shown.get(0)).getMessage().toString());
    }

    @Test
    public void aReconnectAfterBeingOfflineAsksForOneRefresh() throws Exception {
        // These two 404s answer the update checks of the two Homes built below.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        // Two screens listen; the refresh is still posted only once.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Robolectric.buildActivity(HomeActivity.class).setup();
        RefreshCounter counter = new RefreshCounter();
        EventBus.getDefault().register(counter);
        try {
            EventBus.getDefault().post(new EventOnDisconnectNetwork());
            EventBus.getDefault().post(new EventOnConnectNetWork());
            EventBus.getDefault().post(new EventOnConnectNetWork()); // online already: no refresh
            shadowOf(Looper.getMainLooper()).idle();
            // Two screens listen and there are two connect events, yet exactly one refresh is
            // posted: the one after the disconnect.
            assertEquals(1, counter.refreshes);
        } finally {
            // Unregistering in finally keeps the counter off the default bus for later tests, even
            // when the assertion fails.
            EventBus.getDefault().unregister(counter);
        }
    }

    /**
     * Counts the refresh requests (EventBus calls only public classes' methods).
     */
    public static class RefreshCounter {
        /**
         * Number of refresh events received.
         */
        int refreshes;

        @Subscribe
        public void onRefresh(EventOnRefreshAfterConnectNetwork event) {
            refreshes++;
        }
    }

    /**
     * Builds a config whose nested cfg_app_info, peisong, android block holds the version, the
     * download link and the note "note " plus the version, which the tests compare with the dialog
     * message.
     */
    private static String versionConfig(String version, String download) {
        return "{\"cfg_app_info\":{\"peisong\":{\"android\":{\"version\":\"" + version + "\",\"download\":\""
                + download + "\",\"note\":\"note " + version + "\"}}}}";
    }
}
