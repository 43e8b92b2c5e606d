/*
 * Turns on the cloud push channel and records push as enabled for the account. turnOn hands off to
 * turnOnCloud. When an activity is given, its callbacks store a true push status through
 * AccountUtils on success and on failure alike, then log which one happened.
 */
package cn.calsaza.hncourierlibrary.function.receiver;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.function.command.base.Receiver;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.Logger;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushOnReceiver extends Receiver {
    public void turnOn(final Activity activity, final ResultListener listener){
        turnOnCloud(activity,listener);
    }

    private void turnOnCloud(final Activity activity, final ResultListener listener){
        PushServiceFactory.getCloudPushService().turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // Without an activity, no status is stored and only the log line runs.
                if (activity != null) {
                    AccountUtils.updatePushStatus(activity.getApplicationContext(),
                            true);
                }
                Logger.i("aliyun turnOnPushChannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (activity != null) {
                    AccountUtils.updatePushStatus(activity.getApplicationContext(),
                            true);
                }
                Logger.i("aliyun turnOnPushChannel failed");
            }
        });

        // true is reported right after the request is sent, before either callback runs, so it
        // does not mean the channel opened.
        if(listener != null){
            listener.onResult(true);
        }
    }
}
