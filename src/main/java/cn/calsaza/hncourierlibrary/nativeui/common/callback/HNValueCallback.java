/*
 * Single-method callback that delivers one value, with no separate failure path.
 */
package cn.calsaza.hncourierlibrary.nativeui.common.callback;

public interface HNValueCallback<TData> extends BaseCallback {

    void onReceive(TData data);
}
