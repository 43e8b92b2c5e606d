/*
 * Turns off the cloud push channel and records push as disabled for the account. turnOff hands off
 * to turnOffCloud, which asks the push service to close the channel. When an activity was given,
 * it then stores a false push status through AccountUtils whether the request succeeds or fails,
 * and logs the outcome.
 */
package cn.calsaza.hncourierlibrary.function.receiver;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.function.command.base.Receiver;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.Logger;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushOffReceiver extends Receiver {
    public void turnOff(final Activity activity, final String passport, final ResultListener listener){
        turnOffCloud(activity,passport,listener);
    }

    private void turnOffCloud(final Activity activity, final String passport, final ResultListener listener){
        PushServiceFactory.getCloudPushService().turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The null check lets callers pass no activity, in which case only the log records
                // the outcome.
                if (activity != null) {
                    AccountUtils.updatePushStatus(activity.getApplicationContext(),
                            false);
                }
                Logger.i("aliyun push turnOffPushChannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (activity != null) {
                    AccountUtils.updatePushStatus(activity.getApplicationContext(),
                            false);
                }
                Logger.i("aliyun push turnOffPushChannel error: " + errorCode);
            }
        });

        // The listener gets null as soon as the request is sent, before either callback runs, so
        // it never learns the outcome.
        if(listener != null){
            listener.onResult(null);
        }
    }
}
