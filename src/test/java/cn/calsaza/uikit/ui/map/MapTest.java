/*
 * Checks the two map calls the page makes. For each map type in the app config, skipAppMap must
 * start the matching map screen with an address card centred over the place. Tapping that card
 * shows a hint while no navigation app is installed, and a sheet of the installed apps once one
 * is. skipAppDaohang shows the same kind of sheet over Home; picking a row starts that app with a
 * route intent, or shows the hint when the app takes no such intent. Packages are installed on the
 * shared PackageManager shadow, so each loop pass removes the one it added.
 */
package cn.calsaza.uikit.ui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.calsaza.hncourierlibrary.business.model.AppConfigModel;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.uikit.CourierTest;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.map.widget.MapDialogFragment;

import java.util.ArrayList;
import java.util.List;

import mapstandin.MapSurface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * skipAppMap opens the configured map screen; skipAppDaohang's sheet starts the
 * chosen navigation app.
 */
public class MapTest extends CourierTest {

    /**
     * Latitude and longitude are strings in this JSON. The expected route URI carries them as
     * dlat=31.23 and dlon=121.47, and the name as dname=Depot.
     */
    private static final String PLACE = "{\"latitude\":\"31.23\",\"longitude\":\"121.47\","
            + "\"locationName\":\"Depot\",\"locationAddress\":\"1 Bund Rd\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Centred on the place with its address card; a tap offers the installed apps, or a hint when none. */
    @Test
    public void skipAppMapOpensTheConfiguredMap() {
        AppInfoUtils.updateAgreePrivacy(app, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // screens and types are paired by index: each type written to the config must open the
        // screen at the same position.
        Class<?>[] screens = {BaiduMapActivity.class, GoogleMapActivity.class, GaoDeMapActivity.class};
        String[] types = {"baidu", "google", "amap"};
        for (int i = 0; i < types.length; i++) {
            AppConfigModel config = new AppConfigModel();
            config.setCurrentMapType(types[i]);
            // The config is replaced on every pass before the call, so the type stored at that
            // moment decides which screen opens.
            AppInfoUtils.updateAppConfigs(app, config);
            pageCalls(home.findViewById(R.id.bwv_content), "skipAppMap", PLACE);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());

            @SuppressWarnings("unchecked")
            FragmentActivity map = Robolectric.buildActivity((Class<FragmentActivity>) screens[i], intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The surface is searched for anywhere under the decor view, and the card is taken as
            // its last child.
            MapSurface surface = find(map.getWindow().getDecorView());
            // left + right within 2 px of the width puts the card's centre on the horizontal
            // middle. A bottom no lower than half the height plus 1 puts it just above the middle,
            // standing on the place.
            View card = surface.getChildAt(surface.getChildCount() - 1);
            // The card stands on the place, which is in the middle of the map.
            assertTrue(types[i], Math.abs(card.getLeft() + card.getRight() - surface.getWidth()) <= 2
                    && card.getTop() >= 0 && card.getBottom() <= surface.getHeight() / 2 + 1);
            // An ImageView card must hold a non-null bitmap; any other card must carry the address
            // and title as text.
            if (card instanceof ImageView) {
                // Google shows the card as the marker's image.
                assertNotNull(((BitmapDrawable) ((ImageView) card).getDrawable()).getBitmap());
            } else {
                assertEquals("1 Bund Rd", ((TextView) card.findViewById(R.id.tv_address)).getText().toString());
                assertEquals("Depot", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
            }

            // Nothing is installed yet, so the tap shows only the hint.
            card.performClick();
            assertEquals(map.getString(R.string.download_map_hint), ShadowToast.getTextOfLatestToast());
            install("com.autonavi.minimap");
            card.performClick();
            // With one app installed, the sheet lists that app and a cancel row; types[i] names
            // the failing pass.
            assertEquals(types[i], List.of(map.getString(R.string.map_gaode), map.getString(R.string.cancel)), rows(sheet(map)));
            // Removed so the next pass starts again with no app installed and gets the hint.
            shadowOf(app.getPackageManager()).removePackage("com.autonavi.minimap");
        }
    }

    @Test
    public void chosenAppGetsTheRoute() {
        // Four packages are installed, so the sheet checked below has five rows: one per app plus
        // cancel.
        for (String name : new String[]{"com.baidu.BaiduMap", "com.autonavi.minimap", "com.google.android.apps.maps", "ru.yandex.yandexmaps"}) {
            install(name);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        pageCalls(home.findViewById(R.id.bwv_content), "skipAppDaohang", PLACE);
        ViewGroup sheet = sheet(home);
        assertEquals(5, rows(sheet).size());
        // rows() leaves the dividers out, so a row's index times 2 is its child position. This
        // holds only if each row is followed by exactly one non-text divider.
        sheet.getChildAt(rows(sheet).indexOf(home.getString(R.string.map_gaode)) * 2).performClick();
        Intent route = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The URI embeds the place's coordinates and name; dev and t are fixed at 0 in the
        // expected string.
        assertEquals("amapuri://route/plan/?dlat=31.23&dlon=121.47&dname=Depot&dev=0&t=0", route.getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        // After a pick the sheet is dismissed, leaving no fragment on Home.
        assertTrue(home.getSupportFragmentManager().getFragments().isEmpty());

        // An installed app that takes no route request gets the hint instead.
        shadowOf(app).checkActivities(true);
        // From the checkActivities call above onward, a start fails when nothing resolves the
        // intent. The packages installed here declare no activities, so the route intent for the
        // chosen app finds nothing and the hint is shown.
        pageCalls(home.findViewById(R.id.bwv_content), "skipAppDaohang", PLACE);
        sheet = sheet(home);
        sheet.getChildAt(rows(sheet).indexOf(home.getString(R.string.map_google)) * 2).performClick();
        assertEquals(home.getString(R.string.download_map_hint), ShadowToast.getTextOfLatestToast());
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The rows (with lines between them) of the navigation sheet shown over activity. */
    private static ViewGroup sheet(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is taken to be the first fragment, so this assumes no other fragment is
        // attached to the activity.
        MapDialogFragment dialog = (MapDialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The first child of the dialog's content holds the rows and the dividers between them, in
        // order.
        return (ViewGroup) ((ViewGroup) dialog.getDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Collects the text of each TextView child in order, leaving out every child that is not a
     * TextView.
     */
    private static List<String> rows(ViewGroup sheet) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < sheet.getChildCount(); i++) {
            if (sheet.getChildAt(i) instanceof TextView) rows.add(((TextView) sheet.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /**
     * Depth-first search that returns the first MapSurface found, or null when the tree has none.
     */
    private static MapSurface find(View view) {
        if (view instanceof MapSurface) return (MapSurface) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MapSurface found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
