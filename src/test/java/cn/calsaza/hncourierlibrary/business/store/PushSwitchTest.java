package cn.calsaza.hncourierlibrary.business.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import cn.calsaza.hncourierlibrary.business.model.AppInfoModel;
import cn.calsaza.hncourierlibrary.function.receiver.PushReceiver;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.uikit.CourierTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.HomeActivity;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The page reads and switches push through the push service; the on/off rules.
 */
public class PushSwitchTest extends CourierTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;
    private BridgeWebView webView;

    @Before
    public void openHome() throws Exception {
        // The push stand-in is a static singleton holding the preferences of the first test's
        // Application; a fresh one belongs to this test's Application.
        Field service = PushServiceFactory.class.getDeclaredField("service");
        service.setAccessible(true);
        service.set(null, null);
        // AppInfoModel.INSTANCE outlives a single test, so each test starts from "on".
        AppInfoModel.INSTANCE.pushStatus = "on";
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        webView = home.findViewById(R.id.bwv_content);
    }

    private String answerTo(String handler, String data) {
        pageCalls(webView, handler, data);
        // Posted work finishes before the last message to the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        return lastToPage(webView).getString("responseData");
    }

    private boolean channelOn() {
        // The push channel switch is kept in the alicloud_push preferences and reads false when
        // never set.
        return app.getSharedPreferences("alicloud_push", Context.MODE_PRIVATE).getBoolean("channel_on", false);
    }

    @Test
    public void pageSwitchesPushOffAndOn() {
        // The service is started here so the channel really opens and closes; the last test leaves
        // it unstarted.
        PushServiceFactory.init(app);
        assertEquals("on", answerTo("getAppPushStatus", ""));

        assertEquals("off", answerTo("setAppPushStatus", "{\"pushStatus\":\"off\"}"));
        assertFalse(AccountUtils.getPushStatus(app));
        assertFalse(channelOn());
        assertEquals("off", answerTo("getAppPushStatus", ""));

        assertEquals("on", answerTo("setAppPushStatus", "{\"pushStatus\":\"on\"}"));
        assertTrue(AccountUtils.getPushStatus(app));
        assertTrue(channelOn());
        assertEquals("on", answerTo("getAppPushStatus", ""));
    }

    /** PushReceiver.register answers once: true when registered and the channel is open. */
    @Test
    public void registerAnswersOnce() {
        List<Object> answers = new ArrayList<>();
        // The callback must fire exactly once, with true.
        new PushReceiver().register(home, "1234", answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(true), answers);
        assertTrue(channelOn());
    }

    /**
     * Only "on" takes the on path, and the stored switch follows the request even when the push
     * channel fails (here it was never started).
     */
    @Test
    public void storedSwitchFollowsTheRequestWhateverTheChannelSays() {
        // Matching is case-sensitive: "ON" takes the off path.
        assertEquals("off", answerTo("setAppPushStatus", "{\"pushStatus\":\"ON\"}"));
        assertFalse(AccountUtils.getPushStatus(app));

        assertEquals("on", answerTo("setAppPushStatus", "{\"pushStatus\":\"on\"}"));
        assertTrue(AccountUtils.getPushStatus(app));
        // An empty status also takes the off path.
        assertEquals("off", answerTo("setAppPushStatus", "{\"pushStatus\":\"\"}"));
        assertFalse(AccountUtils.getPushStatus(app));
    }
}
