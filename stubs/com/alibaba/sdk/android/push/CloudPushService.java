package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * Stand-in for the Alibaba cloud push SDK's CloudPushService: the device's push channel (no push
 * server here). Every call answers through its callback on the main looper.
 */
public interface CloudPushService {

    /** Registers this device; the device id is known when the callback succeeds. */
    void register(Context context, CommonCallback callback);

    /** The device id, or null before init or register. */
    String getDeviceId();

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);

    /** Binds the device to an account; an empty account fails. */
    void bindAccount(String account, CommonCallback callback);

    /** Unbinds whatever account is bound. */
    void unbindAccount(CommonCallback callback);
}
