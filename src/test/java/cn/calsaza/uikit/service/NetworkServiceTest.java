/*
 * Runs NetworkService's check loop by calling onHandleIntent directly and records what it posts on
 * the default EventBus. The Watcher stores each online or offline event, then calls
 * NetworkService.stop and interrupts the posting thread, so each call returns after one event. The
 * static isOffline follows the latest check. Without consent nothing is posted, so that loop runs
 * on its own thread until a log line appears; the test then stops it, interrupts it and joins it.
 */
package cn.calsaza.uikit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.uikit.common.event.EventOnConnectNetWork;
import cn.calsaza.uikit.common.event.EventOnDisconnectNetwork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * NetworkService posts an online or offline event per check while consent is given.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Watcher watcher = new Watcher();
    private NetworkService service;

    @Before
    public void watch() {
        // The service is only created; the test calls its loop itself instead of through a started
        // intent.
        service = Robolectric.buildService(NetworkService.class).create().get();
        EventBus.getDefault().register(watcher);
    }

    @After
    public void unwatch() {
        // Unregistering keeps this test's watcher from receiving later tests' events.
        EventBus.getDefault().unregister(watcher);
    }

    @Test
    public void postsOnlineOrOfflineOnlyWithConsent() throws Exception {
        AppInfoUtils.updateAgreePrivacy(app, true);
        NetworkService.startNetworkListener(app);
        // startNetworkListener should start the service; the intent is checked, but the work below
        // runs on the test thread.
        assertEquals(NetworkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Returns because the watcher stops the loop and interrupts this thread after the first
        // event.
        service.onHandleIntent(null);
        assertTrue(watcher.events.get(0) instanceof EventOnConnectNetWork);
        assertFalse(NetworkService.isOffline);

        // With every network cleared, the next check finds no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        NetworkService.startNetworkListener(app);
        service.onHandleIntent(null);
        assertTrue(watcher.events.get(1) instanceof EventOnDisconnectNetwork);
        assertTrue(NetworkService.isOffline);
        assertEquals(2, watcher.events.size());

        // Without consent it only logs; the loop runs on until stopped.
        AppInfoUtils.updateAgreePrivacy(app, false);
        NetworkService.startNetworkListener(app);
        // A separate thread, because without consent no event is posted and the watcher never ends
        // this loop.
        Thread loop = new Thread(() -> service.onHandleIntent(null));
        loop.start();
        // Polls the shadow log until the loop has run at least one check without consent.
        while (ShadowLog.getLogsForTag("HNCourier").stream().noneMatch(log -> log.msg.equals("no agree privacy"))) {
            Thread.sleep(5);
        }
        // stop ends the loop and the interrupt cuts its wait; join makes sure it has exited before
        // counting.
        NetworkService.stop();
        loop.interrupt();
        loop.join();
        // No event was added during the run without consent.
        assertEquals(2, watcher.events.size());
    }

    /**
     * Keeps the events and ends the service's loop after each one, cutting its one-second wait.
     */
    public static class Watcher {
        /**
         * Events in the order they were posted.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public void onConnect(EventOnConnectNetWork event) {
            stopAfter(event);
        }

        @Subscribe
        public void onDisconnect(EventOnDisconnectNetwork event) {
            stopAfter(event);
        }

        private void stopAfter(Object event) {
            events.add(event);
            // Ends the loop after this round and interrupts the thread that posted, so its
            // one-second wait ends at once.
            NetworkService.stop();
            Thread.currentThread().interrupt();
        }
    }
}
