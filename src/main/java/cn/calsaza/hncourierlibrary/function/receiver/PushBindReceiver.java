/*
 * Links the device's cloud push registration to an account passport so that pushes can target that
 * account. bind hands off to bindCloud, which skips null or empty passports and reports the
 * outcome only through the log, never to the caller.
 */
package cn.calsaza.hncourierlibrary.function.receiver;

import android.text.TextUtils;

import cn.calsaza.hncourierlibrary.function.command.base.Receiver;
import cn.calsaza.hncourierlibrary.function.util.Logger;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushBindReceiver extends Receiver {

    public void bind(final String passport){
        bindCloud(passport);
    }

    private void bindCloud(final String passport){
        CloudPushService service = PushServiceFactory.getCloudPushService();

        // A null or empty passport makes no request and writes no log line.
        if(!TextUtils.isEmpty(passport)){
            // The request is asynchronous, so bind returns before either callback runs.
            service.bindAccount(passport, new CommonCallback() {

                @Override
                public void onSuccess(String response) {
                    Logger.i("aliyun push bindAccount " + passport
                            + " success");
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Logger.i("aliyun push bindAccount error: " + errorCode);
                }
            });
        }
    }
}
