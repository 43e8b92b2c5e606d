/*
 * Robolectric tests of the privacy consent flow on the splash screen and on both map screens.
 * splashAsking queues a config on the mock server and waits until the splash has added its dialog
 * fragment. shownDialog then runs pending main-looper work and returns that dialog. click presses
 * a button in the dialog and runs the work it posts. Consent is kept through AppInfoUtils on the
 * application, so the map test resets it with updateAgreePrivacy before each screen that must ask
 * again.
 */
package cn.calsaza.uikit.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.calsaza.hncourierlibrary.business.model.AppConfigModel;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.uikit.CourierTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.LoadUrl;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.map.BaiduMapActivity;
import cn.calsaza.uikit.ui.map.GaoDeMapActivity;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.TextureMapView;
import com.baidu.mapapi.SDKInitializer;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The privacy dialog's links, agree and disagree, and the map screens asking first.
 */
public class PrivacyTest extends CourierTest {

    /**
     * Maps the two policy names to their urls. The map test stores it as the config's privacy
     * text, and the splash config carries it JSON-encoded as a string.
     */
    private static final String POLICIES = "{\"骑手服务协议\":\"http://a/service\",\"骑手隐私政策\":\"http://a/privacy\"}";

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void linksOpenThePolicyAndAgreeStartsTheAppWithConsent() throws Exception {
        SplashActivity splash = splashAsking(0);
        PrivacyDialogFragment dialog = shownDialog(splash);

        TextView text = dialog.getDialog().findViewById(R.id.tv_privacy_1);
        Spanned spanned = (Spanned) text.getText();
        // There must be exactly one link per entry in POLICIES.
        ClickUrlSpan[] links = spanned.getSpans(0, spanned.length(), ClickUrlSpan.class);
        assertEquals(2, links.length);
        for (ClickUrlSpan link : links) {
            // Each link sits on its policy's name and opens that policy's url.
            String name = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            link.onClick(text);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the start caused by its own click.
            Intent opened = shadowOf(splash).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
            String url = ((LoadUrl) opened.getExtras().getParcelable("HomeActivity.loadUrl")).getUrl();
            assertEquals(name.equals("骑手服务协议") ? "http://a/service" : "http://a/privacy", url);
        }

        click(dialog, R.id.tv_agree);
        // Agreeing finishes later, so this waits until a device unique value has been stored
        // before checking the results.
        settle(() -> !AppInfoUtils.getSpDeviceUniqueValue(app).isEmpty());

        assertTrue(AppInfoUtils.isAgreePrivacy(app));
        assertTrue(SDKInitializer.isInitialized());
        // The two link intents were already taken in the loop, so this is the start caused by
        // agreeing.
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // An empty fragment list shows the dialog was dismissed and its fragment removed.
        assertTrue(splash.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void disagreeOpensHomeOrExitsAllAsTheConfigSays() throws Exception {
        // disagreePrivacy 0: declining still opens the home screen, without recording consent.
        SplashActivity first = splashAsking(0);
        click(shownDialog(first), R.id.tv_disagree);
        assertFalse(AppInfoUtils.isAgreePrivacy(app));
        assertEquals(HomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // disagreePrivacy 1: declining starts nothing and finishes every open screen, including
        // the first splash.
        SplashActivity second = splashAsking(1);
        click(shownDialog(second), R.id.tv_disagree);
        assertNull(shadowOf(second).getNextStartedActivity());
        assertTrue(second.isFinishing());
        assertTrue(first.isFinishing());
    }

    @Test
    public void mapScreensBuildTheirMapOnlyAfterConsent() throws Exception {
        AppConfigModel config = new AppConfigModel();
        config.setPrivacy(POLICIES);
        AppInfoUtils.updateAppConfigs(app, config);

        // With no consent yet, setup leaves the map layout with no children.
        BaiduMapActivity baidu = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
        ViewGroup baiduMap = baidu.findViewById(R.id.layout_map);
        assertEquals(0, baiduMap.getChildCount());
        click(shownDialog(baidu), R.id.tv_agree);
        assertEquals(1, baiduMap.getChildCount());
        assertTrue(AppInfoUtils.isAgreePrivacy(app));

        // Clears consent so the AMap screen shows the dialog again.
        AppInfoUtils.updateAgreePrivacy(app, false);
        GaoDeMapActivity amap = Robolectric.buildActivity(GaoDeMapActivity.class).setup().get();
        TextureMapView amapView = amap.findViewById(R.id.mapView);
        // TextureMapView builds its map in onCreate only when MapsInitializer has recorded the
        // user's agreement, so getMap is still null here.
        assertNull(amapView.getMap());
        click(shownDialog(amap), R.id.tv_agree);
        assertNotNull(amapView.getMap());

        // Disagreeing on a map screen (no exit in the config) closes just that screen.
        AppInfoUtils.updateAgreePrivacy(app, false);
        GaoDeMapActivity refused = Robolectric.buildActivity(GaoDeMapActivity.class).setup().get();
        click(shownDialog(refused), R.id.tv_disagree);
        assertTrue(refused.isFinishing());
        assertNull(((TextureMapView) refused.findViewById(R.id.mapView)).getMap());
        // Declining finishes only the screen that asked, not the earlier AMap screen.
        assertFalse(amap.isFinishing());
    }

    /**
     * A splash without consent, served a config with two courier policies and the given
     * disagreePrivacy, once its dialog is up.
     */
    private SplashActivity splashAsking(int exitOnDisagree) throws Exception {
        // cfg_android_index points back at this mock server. protocol is POLICIES encoded again as
        // a JSON string, so the config carries it as text.
        server.enqueue(new MockResponse().setBody("{\"cfg_android_index\":\"http://127.0.0.1:" + server.getPort()
                + "\",\"disagreePrivacy\":" + exitOnDisagree + ",\"protocol\":" + JSON.toJSONString(POLICIES) + "}"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The config is fetched asynchronously, so this waits until the splash has added its
        // dialog fragment.
        settle(() -> !splash.getSupportFragmentManager().getFragments().isEmpty());
        return splash;
    }

    private static PrivacyDialogFragment shownDialog(FragmentActivity activity) {
        // Runs the pending main-looper work so the dialog is actually showing before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Expects the dialog to be the first fragment of the activity.
        PrivacyDialogFragment dialog = (PrivacyDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    private static void click(PrivacyDialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        // Runs the work posted by the click so that its effects exist before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
