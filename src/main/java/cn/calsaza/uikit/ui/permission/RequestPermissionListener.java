package cn.calsaza.uikit.ui.permission;

/**
 * Result of PermissionHelper.requestPermission: agree when every permission is already granted.
 */
public interface RequestPermissionListener {
    /**
     * Also called when only some of the permissions are granted.
     */
    void onPermissionDenied();

    void onPermissionAgree();
}
