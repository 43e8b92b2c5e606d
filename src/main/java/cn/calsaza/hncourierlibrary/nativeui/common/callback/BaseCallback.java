/*
 * Marker supertype shared by the callback interfaces; it declares no methods.
 */
package cn.calsaza.hncourierlibrary.nativeui.common.callback;

public interface BaseCallback {
}
