/*
 * Receives an asynchronous outcome: onSuccess with the result or onFail with an error.
 */
package cn.calsaza.hncourierlibrary.nativeui.common.callback;

public interface HNCallback<TData, TError> extends BaseCallback {

    void onSuccess(TData data);

    void onFail(TError error);
}
