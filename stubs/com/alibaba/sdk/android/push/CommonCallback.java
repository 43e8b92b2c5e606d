package com.alibaba.sdk.android.push;

/**
 * Stand-in for the Alibaba cloud push SDK's CommonCallback: the answer to a push service call,
 * delivered on the main looper (no push server here).
 */
public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
