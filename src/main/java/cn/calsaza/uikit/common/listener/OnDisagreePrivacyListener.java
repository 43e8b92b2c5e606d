/*
 * Single-method callback interface, onDisagree, for privacy refusal.
 */
package cn.calsaza.uikit.common.listener;

public interface OnDisagreePrivacyListener {
    void onDisagree();
}
