/*
 * Detaches the currently bound account from the device's cloud push registration. unbind passes
 * straight to unbindCloud, which calls the push service asynchronously and logs the outcome with
 * the passport or the error code.
 */
package cn.calsaza.hncourierlibrary.function.receiver;

import cn.calsaza.hncourierlibrary.function.command.base.Receiver;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.util.Logger;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class PushUnBindReceiver extends Receiver {
    /**
     * Returns before the unbind finishes, and a null listener is allowed.
     */
    public void unbind(final String passport, final ResultListener listener){
        unbindCloud(passport,listener);
    }

    private void unbindCloud(final String passport, final ResultListener listener){
        // The passport is used only in the log. Unbinding applies to whatever account is currently
        // bound, and the listener, when given, gets whether it succeeded.
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.i("aliyun push unbindAccount " + passport
                        + "success");
                if (listener != null) {
                    listener.onResult(true);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // errorMessage is dropped, and only the error code reaches the log.
                Logger.i("aliyun push unbindAccount error: " + errorCode);
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
    }
}
