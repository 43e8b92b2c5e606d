package com.alibaba.sdk.android.push.noonesdk;

import android.app.Application;

import com.alibaba.sdk.android.push.CloudPushService;

/**
 * Stand-in for the Alibaba cloud push SDK's PushServiceFactory: hands out the one local push
 * service (no push server here).
 */
public class PushServiceFactory {

    private static LocalPushService service;

    /** Gives the service the application; as in the SDK, register fails until this has run. */
    public static void init(Application application) {
        ((LocalPushService) getCloudPushService()).attach(application);
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            service = new LocalPushService();
        }
        return service;
    }
}
