package cn.calsaza.uikit.common.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.permission.PermissionRequestHintView;
import cn.calsaza.uikit.ui.permission.RequestPermissionListener;

import permissions.dispatcher.PermissionUtils;

/**
 * Permission hints shown over a screen while the system dialog asks, and the hint for
 * permissions the user refused for good.
 */
public class PermissionHelper {

    public static PermissionRequestHintView getRequestPermissionHint(Activity activity, String title, String desc) {
        return new PermissionRequestHintView(activity, title, desc);
    }

    /**
     * Puts the hint at the top of the activity's content; a hint already shown stays as it is.
     */
    public static void showRequestPermission(Activity activity, PermissionRequestHintView hintView) {
        // A hint that already has a parent is skipped, since a view can have only one parent and
        // adding it a second time would throw.
        if (activity == null || hintView == null || hintView.getParent() != null) {
            return;
        }
        // The hint goes into the activity's content frame with top gravity, so it is drawn over
        // the top edge of the page rather than pushing it down.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(hintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public static void dismissRequestPermission(PermissionRequestHintView hintView) {
        // Does nothing when the hint was never shown or is already removed, so calling this twice
        // is harmless.
        if (hintView == null || !(hintView.getParent() instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) hintView.getParent()).removeView(hintView);
    }

    /**
     * The system no longer asks, so the user is offered the app's settings page instead.
     */
    public static void showPermissionNeverAskHint(Activity activity, String message, PermissionRequestHintView hintView) {
        // The request hint is removed first so it does not stay over the screen behind the
        // settings dialog.
        dismissRequestPermission(hintView);
        // No dialog is built for a missing or closing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.go_setting, (dialog, which) -> {
                    // The package URI opens this app's own details page in system settings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Only checks: agree when all permissions are granted already, else denied (the caller then
     * asks the system).
     */
    public static void requestPermission(Activity activity, String[] permissions, RequestPermissionListener listener) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            listener.onPermissionAgree();
        } else {
            listener.onPermissionDenied();
        }
    }
}
