/*
 * Single-method callback interface, onAgree, for privacy agreement.
 */
package cn.calsaza.uikit.common.listener;

public interface OnAgreePrivacyListener {
    void onAgree();
}
