/*
 * Logs the user out on this device by blanking the saved push passport, then clearing the user id
 * and location passport kept for the account.
 */
package cn.calsaza.hncourierlibrary.function.receiver;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.function.command.base.Receiver;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.SPUtils;

public class LogoutReceiver extends Receiver {
    /**
     * 退出登录
     */
    public void logout(Activity activity){
        SPUtils.pushString("pushPassport", "");
        AccountUtils.clearUserId(activity);
        AccountUtils.clearLocationPassport(activity);
    }
}
