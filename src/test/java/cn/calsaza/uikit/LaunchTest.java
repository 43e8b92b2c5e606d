package cn.calsaza.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.MultiLanguageUtils;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.splash.SplashActivity;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 1: the splash gets the config, stores and applies it, loads the texts and opens Home.
 */
public class LaunchTest extends CourierTest {

    @Test
    public void configIsAppliedThenHomeOpens() throws Exception {
        String host = "127.0.0.1:" + server.getPort();
        server.enqueue(new MockResponse().setBody("{\"cfg_basehost\":\"http://" + host + "\",\"cfg_android_index\":\"http://"
                + host + "\",\"peisong_map_current\":\"amap\",\"language\":\"en-US\"}"));
        server.enqueue(new MockResponse().setBody("{\"siteConfig\":{\"textDataException\":\"Data error\",\"textDownloadMapHint\":\"Get a map\"}}"));
        AppInfoUtils.updateAgreePrivacy(RuntimeEnvironment.getApplication(), true);

        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get());
        settle(() -> splash.peekNextStartedActivity() != null && server.getRequestCount() == 2);

        Intent next = splash.getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://" + host + "?service=waimai&do=courier", Constant.Base_COURIER_URL);
        assertEquals("amap", AppInfoUtils.getAppConfigs(RuntimeEnvironment.getApplication()).getCurrentMapType());
        assertEquals("en-US", AppInfoUtils.getLanguage(RuntimeEnvironment.getApplication()));
        assertTrue(server.takeRequest().getPath().startsWith("/api/appConfig.json"));
        assertEquals("/include/json.php?action=lang&type=app&region=en-US", server.takeRequest().getPath());
        assertNotNull(MultiLanguageUtils.getMultiTextConfig(RuntimeEnvironment.getApplication()));
        assertEquals("Get a map", MultiLanguageUtils.getMultiTextConfig(RuntimeEnvironment.getApplication()).getTextDownloadMapHint());
    }
}
