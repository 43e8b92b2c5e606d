/*
 * Registers the device with the cloud push service and opens its channel, or closes the channel on
 * unregister, keeping a "pushStatus" flag through SPUtils. register initialises the push factory
 * with the application, registers, and turns the channel on only after registration succeeds, then
 * reports the final outcome to the listener. unregister clears the flag before the request and
 * again on success, and reports null to the listener without waiting for the result.
 */
package cn.calsaza.hncourierlibrary.function.receiver;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.function.command.base.Receiver;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.util.Logger;
import cn.calsaza.hncourierlibrary.function.util.SPUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushReceiver extends Receiver {
    public void register(final Activity activity, final String passport, final ResultListener listener){

        Logger.i("push passport : " + passport);
        // activity must be non-null because its Application is read here, and the factory is
        // initialised again on every call.
        PushServiceFactory.init(activity.getApplication());
        final CloudPushService service = PushServiceFactory.getCloudPushService();

        // The listener must not be null. It is called once: true when registration and then
        // opening the channel succeed, else false.
        service.register(activity, new CommonCallback() {
            // 注册成功
            @Override
            public void onSuccess(String response) {
                Logger.i("aliyun push success : " + response);
                // The flag becomes true once registration succeeds, even if opening the channel
                // afterwards fails.
                SPUtils.pushBoolean("pushStatus", true);
                // The channel is opened once registration has succeeded.
                service.turnOnPushChannel(new CommonCallback() {
                    @Override
                    public void onSuccess(String response) {
                        listener.onResult(true);
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        listener.onResult(false);
                    }
                });
            }

            // 注册失败
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.i("aliyun push fail code : " + errorCode + " errorMessage : " + errorMessage);
                SPUtils.pushBoolean("pushStatus", false);
                listener.onResult(false);
            }
        });
    }

    public void unregister(final ResultListener listener){
        // The flag is cleared before the request, so it reads false even when closing the channel
        // fails.
        SPUtils.pushBoolean("pushStatus", false);
        PushServiceFactory.getCloudPushService().turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                SPUtils.pushBoolean("pushStatus", false);

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });

        // listener must be non-null. It receives null at once, before the channel callback runs.
        listener.onResult(null);
    }
}
