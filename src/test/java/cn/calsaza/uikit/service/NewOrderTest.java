package cn.calsaza.uikit.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.business.model.AppConfigModel;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.uikit.CourierTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EventOnCheckNewOrder;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.home.OrderNoticeView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * After Home's first load CheckNewOrderService polls; a new order shows OrderNoticeView
 * with its sound and vibration; view opens the order, close dismisses.
 */
public class NewOrderTest extends CourierTest {

    private Application app;
    private final List<EventOnCheckNewOrder> alerts = new ArrayList<>();
    private ActivityController<HomeActivity> controller;
    /**
     * Written by the test thread and read by MockWebServer's dispatcher thread.
     */
    private volatile String info;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Account 7 shows up as did=7 in the poll.
        AccountUtils.setAccount(app, 7);
        AppConfigModel config = new AppConfigModel();
        // The notice count sets how many buzzes the vibration has.
        config.setCourierNoticeCount("2");
        AppInfoUtils.updateAppConfigs(app, config);
        // Both are static: an earlier test's Home may have started the service.
        Field running = CheckNewOrderService.class.getDeclaredField("isRunning");
        running.setAccessible(true);
        running.set(null, false);
        // With no previous url, the first order counts as new.
        CheckNewOrderService.lastOrderUrl = "";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                boolean order = request.getPath().contains("courierOrderStatistics");
                // info is inserted raw, so it may be an object, a string or null. Other paths get
                // "{}".
                return new MockResponse().setBody(order ? "{\"state\":100,\"info\":" + info + "}" : "{}");
            }
        });
        // Gives the order sound a 3000 ms length; the vibration pattern and sound timing below
        // depend on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.newfenpeiorder), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void close() {
        // Only alertsOncePerNewOrder registers this test.
        EventBus.getDefault().unregister(this);
        if (controller != null) controller.destroy();
    }

    @Subscribe
    public void onAlert(EventOnCheckNewOrder event) {
        alerts.add(event);
    }

    @Test
    public void firstLoadPollsAndNewOrderShowsNotice() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        BridgeWebView webView = home.findViewById(R.id.bwv_content);
        // The first page load is what starts CheckNewOrderService.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        Intent started = shadowOf(app).getAllStartedServices().stream()
                .filter(intent -> intent.getComponent().getClassName().equals(CheckNewOrderService.class.getName())).findFirst().get();
        // Built from the intent Home sent; its loop is driven through poll.
        CheckNewOrderService service = Robolectric.buildService(CheckNewOrderService.class, started).create().get();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        String order = server.url("/order/1").toString();
        assertEquals("/include/ajax.php?service=waimai&action=courierOrderStatistics&did=7", poll(service, order, 3, "waimai"));
        OrderNoticeView notice = notice(home);
        assertEquals("New order", text(notice, R.id.tv_title));
        assertEquals("1.2km", text(notice, R.id.tv_distance));
        assertEquals(String.format(home.getString(R.string.takeout_count), "3"), text(notice, R.id.tv_item_count));
        // Two buzzes (the configured count) as long as the 3 s sound less 1 s, after 1 s pauses.
        assertArrayEquals(new long[]{1000, 2000, 1000, 2000}, shadowOf(home.getSystemService(Vibrator.class)).getPattern());
        ShadowMediaPlayer sound = players.get(players.size() - 1);
        // Still playing after 3.1 s, stopped by 6.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(ShadowMediaPlayer.State.STOPPED, sound.getState());

        // View opens the order's url in a new Home and hides the notice.
        notice.findViewById(R.id.tv_view_detail).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(order, ((LoadUrl) opened.getParcelableExtra("HomeActivity.loadUrl")).getUrl());
        assertEquals(View.GONE, notice.getVisibility());

        // A second order adds a new notice, which notice(home) finds as the newest.
        poll(service, server.url("/order/2").toString(), 1, "waimai");
        notice(home).findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, notice(home).getVisibility());
    }

    /**
     * handleNotice: one alert per new url, none for a count of 0 or an info that is no order, and
     * an unknown type neither alerts nor blocks the next order.
     */
    @Test
    public void alertsOncePerNewOrder() throws Exception {
        EventBus.getDefault().register(this);
        CheckNewOrderService service = Robolectric.buildService(CheckNewOrderService.class).create().get();
        String first = server.url("/order/1").toString();
        String second = server.url("/order/2").toString();
        // New url: first alert.
        poll(service, first, 1, "waimai");
        // Same url with another count: no alert.
        poll(service, first, 2, "waimai");
        // Count 0: no alert.
        poll(service, second, 0, "paotui");
        // An unknown type does not alert, and it does not mark second as seen.
        poll(service, second, 1, "other");
        // So second alerts here, with the shop sound.
        poll(service, second, 1, "shop");
        assertEquals(2, alerts.size());
        assertEquals(first, alerts.get(0).getOrderInfo().getUrl());
        assertEquals(second, alerts.get(1).getOrderInfo().getUrl());
        assertEquals("newfenpeiorderShop", alerts.get(1).getOrderMusic());

        // The site's "error" text is no order; an order without url leaves the next one alerting.
        poll(service, "\"error\"");
        // An order without a url still alerts; that is the third alert.
        poll(service, null, 1, "paotui");
        // It does not block first, which alerts again as the fourth.
        poll(service, first, 1, "waimai");
        assertEquals(4, alerts.size());
        assertEquals(first, alerts.get(3).getOrderInfo().getUrl());
    }

    /**
     * One round of the service's loop, answered with that order; returns the request's path. The
     * loop sleeps 5 s between rounds, so its thread is interrupted once the request is in.
     */
    private String poll(CheckNewOrderService service, String url, int count, String type) throws Exception {
        // A null url becomes a JSON null.
        return poll(service, "{\"url\":" + (url == null ? null : "\"" + url + "\"") + ",\"count\":" + count
                + ",\"title\":\"New order\",\"distance\":\"1.2km\",\"type\":\"" + type + "\"}");
    }

    /** One round answered with this info as the site sends it. */
    private String poll(CheckNewOrderService service, String answer) throws Exception {
        // The interrupted loop leaves its static isLoop false; a new run needs it set again.
        Field isLoop = CheckNewOrderService.class.getDeclaredField("isLoop");
        isLoop.setAccessible(true);
        // poll sets it back to true each round.
        isLoop.set(null, true);
        info = answer;
        Thread loop = new Thread(() -> service.onHandleIntent(null));
        loop.start();
        RecordedRequest request;
        do {
            // Skips any requests that are not the order poll, such as page loads.
            request = server.takeRequest(2, TimeUnit.SECONDS);
        } while (!request.getPath().contains("courierOrderStatistics"));
        loop.interrupt();
        loop.join();
        // Handled once the service has stored the info as the order detail.
        settle(() -> answer.equals(app.getSharedPreferences(Constant.HN_SETTING, Context.MODE_PRIVATE).getString("orderDetail", null)));
        return request.getPath();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The newest notice on Home. */
    private static OrderNoticeView notice(HomeActivity home) {
        ViewGroup root = home.findViewById(R.id.rl_content);
        OrderNoticeView found = null;
        // Later children are added last, so the last match is the newest notice.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof OrderNoticeView) found = (OrderNoticeView) root.getChildAt(i);
        }
        return found;
    }
}
