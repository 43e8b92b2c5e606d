/*
 * Gates three HomeActivity actions behind Android runtime permissions: background location, fine
 * plus coarse location, and sending SMS. Each ...WithPermissionCheck method runs the activity's
 * action at once if every permission in its set is already held. Otherwise it asks the system for
 * that set under its own request code. onRequestPermissionsResult then uses the code to send the
 * answer to the action, a never-ask-again handler or a denied handler. The deferred path works
 * only if the activity's own permission-result callback passes its arguments on to
 * onRequestPermissionsResult here.
 */
package cn.calsaza.uikit.ui.home;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class HomeActivityPermissionsDispatcher {
    /**
     * Request codes 1, 2 and 3 tie a system result back to its permission set; they must stay
     * distinct because onRequestPermissionsResult switches on them.
     */
    private static final int REQUEST_REQUESTBACKLOCATIONPERMISSION = 1;

    private static final String[] PERMISSION_REQUESTBACKLOCATIONPERMISSION = new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"};

    private static final int REQUEST_REQUESTLOCATIONPERMISSION = 2;

    /**
     * Both fine and coarse location must be granted for hasSelfPermissions to pass, and both are
     * requested together.
     */
    private static final String[] PERMISSION_REQUESTLOCATIONPERMISSION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private static final int REQUEST_REQUESTSENDMSGPERMISSION = 3;

    private static final String[] PERMISSION_REQUESTSENDMSGPERMISSION = new String[]{"android.permission.SEND_SMS"};

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private HomeActivityPermissionsDispatcher() {
    }

    /**
     * When the permissions are missing, the action does not run here; it runs later from
     * onRequestPermissionsResult with code 2, and only if the user grants them.
     */
    static void requestLocationPermissionWithPermissionCheck(HomeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
            target.requestLocationPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONPERMISSION, REQUEST_REQUESTLOCATIONPERMISSION);
        }
    }

    static void requestBackLocationPermissionWithPermissionCheck(HomeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTBACKLOCATIONPERMISSION)) {
            target.requestBackLocationPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTBACKLOCATIONPERMISSION, REQUEST_REQUESTBACKLOCATIONPERMISSION);
        }
    }

    static void requestSendMsgPermissionWithPermissionCheck(HomeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTSENDMSGPERMISSION)) {
            target.requestSendMsgPermission();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTSENDMSGPERMISSION, REQUEST_REQUESTSENDMSGPERMISSION);
        }
    }

    /**
     * verifyPermissions succeeds only when grantResults is non-empty and every entry is granted. A
     * cancelled dialog gives an empty array, which is handled as a denial.
     */
    static void onRequestPermissionsResult(HomeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTBACKLOCATIONPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestBackLocationPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTBACKLOCATIONPERMISSION)) {
                    target.showBackLocationNeverAskAgain();
                } else {
                    target.showBackLocationDenied();
                }
                break;
            case REQUEST_REQUESTLOCATIONPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocationPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTLOCATIONPERMISSION)) {
                    target.showLocationNeverAskAgain();
                } else {
                    target.showLocationDenied();
                }
                break;
            case REQUEST_REQUESTSENDMSGPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestSendMsgPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTSENDMSGPERMISSION)) {
                    target.showSendMsgPermissionNeverAskAgain();
                } else {
                    target.showSendMsgPermissionDenied();
                }
                break;
            // Codes from unrelated requests fall through and are ignored.
            default:
                break;
        }
    }
}
