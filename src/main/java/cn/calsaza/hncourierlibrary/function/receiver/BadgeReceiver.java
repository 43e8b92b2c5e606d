/*
 * Sets the launcher icon badge count from a decimal string. On an unsupported device the error is
 * printed, and non-numeric or null text throws an uncaught NumberFormatException.
 */
package cn.calsaza.hncourierlibrary.function.receiver;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.function.command.base.Receiver;

import com.github.arturogutierrez.Badges;
import com.github.arturogutierrez.BadgesNotSupportedException;

public class BadgeReceiver extends Receiver {

    public void updateBadgeValue(Activity activity,String value){
        try {
            Badges.setBadge(activity, Integer.parseInt(value));
        } catch (BadgesNotSupportedException e) {
            e.printStackTrace();
        }
    }

}
