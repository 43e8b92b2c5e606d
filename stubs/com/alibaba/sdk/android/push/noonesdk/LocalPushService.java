package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * Stand-in for the Alibaba cloud push channel (no push server here): keeps the device id, the
 * channel switch and the bound account in the app's SharedPreferences, as the server would keep
 * them for the device, and answers on the main looper.
 */
class LocalPushService implements CloudPushService {

    private static final String PREFS = "alicloud_push";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_CHANNEL_ON = "channel_on";
    private static final String KEY_ACCOUNT = "account";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SharedPreferences prefs;
    private String deviceId;

    /** Opens the stored state; the device id is made once and kept across starts. */
    synchronized void attach(Context context) {
        if (prefs != null) {
            return;
        }
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
    }

    @Override
    public void register(Context context, CommonCallback callback) {
        String id = getDeviceId();
        if (id == null) {
            answer(callback, "not_initialized", "call PushServiceFactory.init first");
            return;
        }
        answer(callback, null, id);
    }

    @Override
    public synchronized String getDeviceId() {
        return deviceId;
    }

    @Override
    public void turnOnPushChannel(CommonCallback callback) {
        store(callback, prefs == null ? null : prefs.edit().putBoolean(KEY_CHANNEL_ON, true), "on");
    }

    @Override
    public void turnOffPushChannel(CommonCallback callback) {
        store(callback, prefs == null ? null : prefs.edit().putBoolean(KEY_CHANNEL_ON, false), "off");
    }

    @Override
    public void bindAccount(String account, CommonCallback callback) {
        if (TextUtils.isEmpty(account)) {
            answer(callback, "invalid_account", "account is empty");
            return;
        }
        store(callback, prefs == null ? null : prefs.edit().putString(KEY_ACCOUNT, account), account);
    }

    @Override
    public void unbindAccount(CommonCallback callback) {
        store(callback, prefs == null ? null : prefs.edit().remove(KEY_ACCOUNT), "unbound");
    }

    /** Saves the change and reports success, or fails when the service was never started. */
    private void store(CommonCallback callback, SharedPreferences.Editor change, String response) {
        if (change == null) {
            answer(callback, "not_initialized", "call init or register first");
            return;
        }
        change.apply();
        answer(callback, null, response);
    }

    /** Posts onSuccess(text), or onFailed(errorCode, text) when errorCode is set. */
    private void answer(CommonCallback callback, String errorCode, String text) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (errorCode == null) {
                callback.onSuccess(text);
            } else {
                callback.onFailed(errorCode, text);
            }
        });
    }
}
