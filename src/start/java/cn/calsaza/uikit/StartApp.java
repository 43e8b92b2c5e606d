/*
 * Boots the app in-process. It reads a port from the hn_domain string, starts a local
 * CourierServer serving files from stubs/courierserver, and builds the launcher activity from the
 * launch intent. It then runs the main looper and reports the next started activity, the visible
 * text and a PNG. The server is stopped in finally, so a failure in any later step still frees the
 * port.
 */
package cn.calsaza.uikit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import courierserver.CourierServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: runs the app under Robolectric (its host here) as a launcher would, against
 * the stand-in courier server on the port of the hn_domain setting, then prints what the screen shows
 * and saves a screenshot to target/start-screen.png. Run it with `mvn -q -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String domain = context.getString(R.string.hn_domain);
        // The port is everything after the first colon of hn_domain, so "host:8080" gives 8080.
        // With no colon, indexOf gives -1 and the whole string is parsed. Any text after the port
        // makes parseInt throw.
        CourierServer server = CourierServer.start(Integer.parseInt(domain.substring(domain.indexOf(':') + 1)),
                new File("stubs/courierserver"));
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Resolving the class by name starts whichever activity the launch intent names, so
            // none is hard-coded. A null launch intent throws on the previous line's result here.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Let the config and text requests come back and the first screen settle.
            for (int i = 0; i < 60; i++) {
                // Idling runs the work posted to the main thread, and the sleep gives other
                // threads time to answer. In all, about 3 seconds are waited (60 × 50 ms).
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // This only peeks, so the started intent stays queued. A null result means the
            // launcher opened nothing else.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            System.out.println("== started: " + launcher.getSimpleName()
                    + (next == null ? "" : ", then opens " + next.getComponent().getShortClassName()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog that is showing is captured in place of the activity beneath it.
            View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : activity.getWindow().getDecorView();
            System.out.println("== on screen:");
            print(screen);
            save(screen, new File("target/start-screen.png"));
            System.out.println("== screenshot: target/start-screen.png");
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // Non-visible views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void save(View view, File file) throws Exception {
        // Each side is at least 1 because createBitmap rejects a zero size, which a view that was
        // never laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        // The white fill makes transparent areas of the view come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
