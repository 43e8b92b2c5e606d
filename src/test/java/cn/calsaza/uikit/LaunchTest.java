/*
 * Drives SplashActivity against the MockWebServer in three cases: a good config with consent, no
 * consent, and a failed config. Each test queues the server's answers in the order the splash asks
 * for them, builds the splash, and settles the main looper until something is started or shown. It
 * then checks the started intent, the static Constant.Base_COURIER_URL, the stored config and
 * language, and the recorded request paths. takeRequest returns requests in arrival order: first
 * the app config, then the language texts for the region.
 */
package cn.calsaza.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.business.model.AppConfigModel;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.MultiLanguageUtils;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.splash.PrivacyDialogFragment;
import cn.calsaza.uikit.ui.splash.SplashActivity;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The splash applies the config and opens Home, or the privacy dialog, or Home on a failure.
 */
public class LaunchTest extends CourierTest {

    @Test
    public void configIsAppliedThenHomeOpens() throws Exception {
        // The host names this same server, so the config's base host and index, and the language
        // request built from them, all come back here.
        String host = "127.0.0.1:" + server.getPort();
        // MockWebServer answers queued responses first in, first out: this config answers the
        // splash's first request, and the texts below answer the second.
        server.enqueue(new MockResponse().setBody("{\"cfg_basehost\":\"http://" + host + "\",\"cfg_android_index\":\"http://"
                + host + "\",\"peisong_map_current\":\"amap\",\"language\":\"en-US\"}"));
        server.enqueue(new MockResponse().setBody("{\"siteConfig\":{\"textDataException\":\"Data error\",\"textDownloadMapHint\":\"Get a map\"}}"));
        // Consent is stored before the splash starts; the next test shows that without it the
        // privacy dialog appears in place of Home.
        AppInfoUtils.updateAgreePrivacy(RuntimeEnvironment.getApplication(), true);

        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Waits for the texts too: they are stored when the second answer's callback runs.
        settle(() -> splash.peekNextStartedActivity() != null
                && MultiLanguageUtils.getMultiTextConfig(RuntimeEnvironment.getApplication()) != null);

        Intent next = splash.getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The expected URL is the config's cfg_basehost followed by the fixed courier query.
        assertEquals("http://" + host + "?service=waimai&do=courier", Constant.Base_COURIER_URL);
        assertEquals("amap", AppInfoUtils.getAppConfigs(RuntimeEnvironment.getApplication()).getCurrentMapType());
        assertEquals("en-US", AppInfoUtils.getLanguage(RuntimeEnvironment.getApplication()));
        // startsWith is used because the config request's path carries a query after the file
        // name.
        assertTrue(server.takeRequest().getPath().startsWith("/api/appConfig.json"));
        // The region comes from the config's language value, en-US.
        assertEquals("/include/json.php?action=lang&type=app&region=en-US", server.takeRequest().getPath());
        assertNotNull(MultiLanguageUtils.getMultiTextConfig(RuntimeEnvironment.getApplication()));
        assertEquals("Get a map", MultiLanguageUtils.getMultiTextConfig(RuntimeEnvironment.getApplication()).getTextDownloadMapHint());
    }

    @Test
    public void withoutConsentThePrivacyDialogShowsInsteadOfHome() throws Exception {
        // This test stores no consent. The protocol value is a JSON object written as a string
        // inside the JSON, so its quotes are escaped twice.
        server.enqueue(new MockResponse().setBody("{\"cfg_android_index\":\"http://127.0.0.1:" + server.getPort()
                + "\",\"protocol\":\"{\\\"骑手服务协议\\\":\\\"http://a/1\\\",\\\"骑手隐私政策\\\":\\\"http://a/2\\\"}\"}"));

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until any fragment is added; the dialog is added only after the config answer
        // arrives.
        settle(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());

        PrivacyDialogFragment dialog = (PrivacyDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog.getDialog().isShowing());
        // While the dialog shows, no activity has been started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A config without privacy text has nothing to agree to: Home opens.
        server.enqueue(new MockResponse().setBody("{\"cfg_android_index\":\"http://127.0.0.1:" + server.getPort() + "\"}"));
        // A second splash in the same test takes the newly queued answer.
        ShadowActivity bare = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        settle(() -> bare.peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), bare.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedConfigOpensHomeWithTheStoredConfig() throws Exception {
        // The stored config names the same server by another name, so its use is visible.
        String storedHost = "localhost:" + server.getPort();
        // The stored config sets only the base host.
        AppConfigModel stored = new AppConfigModel();
        stored.setBaseHost("http://" + storedHost);
        AppInfoUtils.updateAppConfigs(RuntimeEnvironment.getApplication(), stored);
        // The stored language lets the text request name en-US even though the config answer
        // fails.
        AppInfoUtils.updateLanguage(RuntimeEnvironment.getApplication(), "en-US");
        // The 500 makes the config request fail; the texts answer is queued second.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"siteConfig\":{\"textDataException\":\"Data error\"}}"));

        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Waiting for both requests keeps the language request from still being in flight when its
        // path is read.
        settle(() -> splash.peekNextStartedActivity() != null && server.getRequestCount() == 2);

        assertEquals(HomeActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://" + storedHost + "?service=waimai&do=courier", Constant.Base_COURIER_URL);
        // Drops the failed config request so the next one taken is the language request.
        server.takeRequest();
        assertEquals("/include/json.php?action=lang&type=app&region=en-US", server.takeRequest().getPath());
    }
}
