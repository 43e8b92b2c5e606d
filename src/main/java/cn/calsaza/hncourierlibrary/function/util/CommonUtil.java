package cn.calsaza.hncourierlibrary.function.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * App information and the small system actions the pages ask for (browser, dialer, messages, file
 * picker, cache).
 */
public class CommonUtil {

    /**
     * Clicks on the same view closer together than this count as one.
     */
    private static final long CONTINUOUS_CLICK_SPAN = 1000;
    /**
     * A weak reference, so a remembered view does not keep its Activity alive after it is gone.
     */
    private static WeakReference<View> lastClickView = new WeakReference<>(null);
    /**
     * Shared by all views; a click on any view replaces the remembered view and time.
     */
    private static long lastClickTime;

    /**
     * An empty string when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            // versionName can be null when the manifest sets none.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The application label shown by the launcher.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Whether the app with this package name is installed (and visible to this app).
     */
    public static boolean isAPKExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void goToBrowser(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void goToDial(Context context, String phone) {
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Opens a new message to the number in the messaging app.
     */
    public static void sendMsg(Context context, String phone) {
        startActivity(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // A context that is not an Activity has no task to start into, and without NEW_TASK
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the intent, that is only logged; the caller gets no sign of it.
            Logger.e("no app for " + intent);
        }
    }

    /**
     * Lets the user pick any file; the result comes to activity's onActivityResult with requestCode.
     */
    public static void openFunction(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Size of the internal and external cache folders, for example "0B", "12.50KB" or "3.20MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        // Below 1 KB the size is whole bytes, e.g. 512 gives "512B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // This divides by 1024 until the value is under 1024 or the unit is TB, e.g. 3355443 bytes
        // gives 3.2 MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // new BigDecimal(double) keeps the exact binary value, which is then rounded half up to
        // two places; 12800 bytes gives "12.50KB".
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
    }

    /**
     * Empties the internal and external cache folders (the WebView's disk cache lives there) and
     * drops the WebView's cache; a WebView can only be made on the main thread, so that part is
     * posted there.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        new Handler(Looper.getMainLooper()).post(() -> {
            WebView webView = new WebView(context);
            // The WebView cache is per application, so clearing it through a throwaway WebView
            // clears it for every WebView; true also deletes the disk files.
            webView.clearCache(true);
            webView.destroy();
        });
    }

    /**
     * True when view is the one clicked last and that click was less than a second ago.
     */
    public static boolean isContinuousClick(View view) {
        // elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so changing
        // the time can't upset the check.
        long now = SystemClock.elapsedRealtime();
        boolean continuous = lastClickView.get() == view && now - lastClickTime < CONTINUOUS_CLICK_SPAN;
        // Every call, continuous or not, restarts the window, so steady clicks less than a second
        // apart all count as continuous.
        lastClickView = new WeakReference<>(view);
        lastClickTime = now;
        return continuous;
    }

    private static long folderSize(File file) {
        // A missing folder counts as 0, as does a null one such as an unavailable external cache.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null for a folder it can't read, and such a folder counts as 0.
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // A null folder or a plain file gives null children, which ends the recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Contents go first, because File.delete fails on a folder that is not empty.
            deleteContents(child);
            // A failed delete is ignored, and the file stays.
            child.delete();
        }
    }
}
