/*
 * Checks four helpers without the app shell: coordinate conversion and distance, turning digits in
 * text into format arguments, tab strip layout, and picking a location. The location test drives
 * the main looper by hand. It sets permission, enabled providers and last known fixes on the
 * location manager, asks getBestLocation, then advances the looper to its 5 second wait. Each case
 * shows which fix is delivered (live or last known) and that exactly one is delivered.
 */
package cn.calsaza.hncourierlibrary.function.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GpsRectifyHelper, MultiLanguageHelper.getFormatText, TabLayoutHelper and
 * AndroidLocationUtils.getBestLocation.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {

    @Test
    public void gpsRectify() {
        // 0.001 degrees of latitude on the 6378137 m sphere.
        assertEquals(111.32, GpsRectifyHelper.distance(31.230, 121.47, 31.231, 121.47), 0.01);
        // The usual published example of the WGS-84 to GCJ-02 shift (Beijing).
        assertArrayEquals(new double[]{39.91640428150164, 116.41024449916938}, GpsRectifyHelper.toGCJ02Point(39.915, 116.404), 1e-9);
        double[] gcj = GpsRectifyHelper.toGCJ02Point(31.23, 121.47);
        // Converting there and back returns the start within 1e-6 degrees. The inverse is
        // approximate, so the tolerance is not zero.
        assertArrayEquals(new double[]{31.23, 121.47}, GpsRectifyHelper.toWGS84Point(gcj[0], gcj[1]), 1e-6);
        // Both conversions return this point unchanged with zero tolerance, so no shift is applied
        // here.
        assertArrayEquals(new double[]{48.8566, 2.3522}, GpsRectifyHelper.toGCJ02Point(48.8566, 2.3522), 0);
        assertArrayEquals(new double[]{48.8566, 2.3522}, GpsRectifyHelper.toWGS84Point(48.8566, 2.3522), 0);
        // Cut, not rounded, to dotNum decimals.
        double[] cut = GpsRectifyHelper.toGCJ02Point(31.23, 121.47, 3);
        // With dotNum 3 each value is floored, so 31.2346 becomes 31.234, not 31.235.
        assertArrayEquals(new double[]{Math.floor(gcj[0] * 1000) / 1000, Math.floor(gcj[1] * 1000) / 1000}, cut, 1e-12);
    }

    @Test
    public void formatTextTurnsDigitsOneToFourIntoArguments() {
        String format = MultiLanguageHelper.getFormatText("共1单，距离2公里");
        // Digit n becomes %n$s, so 1 and 2 map to the first and second format arguments.
        assertEquals("共%1$s单，距离%2$s公里", format);
        assertEquals("共3单，距离1.5公里", String.format(format, "3", "1.5"));
        // 4 is in range and is replaced, while 5 is outside 1–4 and stays literal.
        assertEquals("%4$s of 5", MultiLanguageHelper.getFormatText("4 of 5"));
        // Null gives an empty string rather than an exception.
        assertEquals("", MultiLanguageHelper.getFormatText(null));
    }

    @Test
    public void tabsTakeTheirContentWidthAndTheGivenMargins() {
        // TabLayout requires a MaterialComponents theme on its context to build, so one is wrapped
        // around the application.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light);
        float density = context.getResources().getDisplayMetrics().density;
        TabLayout tabLayout = new TabLayout(context);
        for (int i = 0; i < 3; i++) tabLayout.addTab(tabLayout.newTab().setText("Tab " + i));
        // TabLayout's first child is the strip that holds the tab views.
        LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);

        TabLayoutHelper.applyIndicatorWidth(context, tabLayout, 8);
        // The count is unchanged, so applying the layout neither adds nor removes tabs.
        assertEquals(3, strip.getChildCount());
        for (int i = 0; i < 3; i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
            assertArrayEquals(new int[]{0, 0, 0, 0},
                    new int[]{tab.getPaddingLeft(), tab.getPaddingTop(), tab.getPaddingRight(), tab.getPaddingBottom()});
            assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, params.width);
            assertEquals(0, params.weight, 0);
            // The 8 is in dp: the end margin is 8 × density, rounded to whole pixels.
            assertEquals(Math.round(8 * density), params.getMarginEnd());
        }

        // The two-value form sets a start margin of 4 dp and an end margin of 8 dp, checked here
        // on the last tab.
        TabLayoutHelper.applyIndicatorWidth(context, tabLayout, 4, 8);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) strip.getChildAt(2).getLayoutParams();
        assertEquals(Math.round(4 * density), params.getMarginStart());
        assertEquals(Math.round(8 * density), params.getMarginEnd());
    }

    @Test
    public void bestLocation() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Handler handler = new Handler(Looper.getMainLooper());
        List<Location> got = new ArrayList<>();

        // With no location permission and a null handler, the callback fires once, before any
        // looper step, with null.
        AndroidLocationUtils.getBestLocation(app, null, got::add);
        assertEquals(1, got.size());
        assertNull(got.get(0));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(31.20, 121.40));
        // No live fix within 5 s: the last known one.
        got.clear();
        AndroidLocationUtils.getBestLocation(app, handler, got::add);
        // Advancing 5 s ends the wait with no live fix, so the last known network fix at 31.20 is
        // delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, got.size());
        assertEquals(31.20, got.get(0).getLatitude(), 0);

        // A live fix wins at once, and the timeout then gives nothing more.
        got.clear();
        AndroidLocationUtils.getBestLocation(app, handler, got::add);
        // A live fix that arrives before the wait ends is delivered as soon as the looper runs.
        shadowOf(manager).simulateLocation(fix(31.23, 121.47));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.23, got.get(0).getLatitude(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After the full 5 s there is still one result, so the timeout added nothing.
        assertEquals(1, got.size());

        // GPS only, no live fix: the GPS last known one.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This fix's latitude differs from the network one, so the result shows which provider's
        // fix was used.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(36.067108, 120.382639));
        got.clear();
        AndroidLocationUtils.getBestLocation(app, handler, got::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, got.size());
        assertEquals(36.067108, got.get(0).getLatitude(), 0);
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
