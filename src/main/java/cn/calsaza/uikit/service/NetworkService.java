/*
 * IntentService that checks connectivity once a second and stores the result in static isOffline.
 * Every check posts EventOnConnectNetWork or EventOnDisconnectNetwork on EventBus, whether or not
 * the state changed. Checks run only while privacy consent is stored; otherwise each tick just
 * logs. startNetworkListener sets static isLoop and stop clears it, which ends the loop after the
 * current sleep and then stops the service.
 */
package cn.calsaza.uikit.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.function.util.Logger;
import cn.calsaza.uikit.common.event.EventOnConnectNetWork;
import cn.calsaza.uikit.common.event.EventOnDisconnectNetwork;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class NetworkService extends IntentService {
    /**
     * Written on the worker thread at each check and readable from anywhere; keeps its last value
     * while consent is missing.
     */
    public static boolean isOffline = false;
    private static boolean isLoop = true;

    private ConnectivityManager manager;

    public static void startNetworkListener(Context context) {
        isLoop = true;
        context.startService(new Intent(context, NetworkService.class));
    }

    public static void stop() {
        isLoop = false;
    }

    public NetworkService() {
        // The worker thread name gets a random suffix from 0 to 9.
        this("NetworkService" + new Random().nextInt(10));
    }

    public NetworkService(String name) {
        super(name);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onHandleIntent(Intent intent) {
        manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        while (isLoop) {
            if (AppInfoUtils.isAgreePrivacy(this.getApplicationContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkNetworkStateSinceLollipop();
                } else {
                    checkNetworkStateBeforeLollipop();
                }
            } else {
                Logger.i("no agree privacy");
            }

            waitListener();
        }

        stopSelf();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void checkNetworkStateSinceLollipop() {
        // Online when any network reports isConnected; once isAvailable is true it stays true. An
        // empty array gives offline.
        Network[] networks = this.manager.getAllNetworks();
        boolean isAvailable = false;
        for (Network network : networks) {
            if (network == null) {
                continue;
            }
            NetworkInfo networkInfo = manager.getNetworkInfo(network);
            if (networkInfo != null) {
                if (networkInfo.isConnected() || isAvailable) {
                    isAvailable = true;
                }
            }
        }

        if (isAvailable) {
            isOffline = false;
            EventBus.getDefault().post(new EventOnConnectNetWork());
        } else {
            isOffline = true;
            EventBus.getDefault().post(new EventOnDisconnectNetwork());
        }
    }

    private void checkNetworkStateBeforeLollipop() {
        boolean isUnavailable = false;
        NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 3g
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Offline only when both the mobile and wifi infos exist and are disconnected; if either
        // info is null, the result is online.
        if (gprs != null && !gprs.isConnected() && wifi != null && !wifi.isConnected()) {
            isUnavailable = true;
        }
        if (isUnavailable) {
            isOffline = true;
            EventBus.getDefault().post(new EventOnDisconnectNetwork());
        } else {
            isOffline = false;
            EventBus.getDefault().post(new EventOnConnectNetWork());
        }
    }

    private void waitListener() {
        try {
            // An interrupt only cuts this pause short; the loop goes on.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
