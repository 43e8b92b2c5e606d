/*
 * Adapts a BadgeReceiver to Command, so the badge update runs through Control like the other
 * commands. Execute passes the two params straight on and never calls the listener.
 */
package cn.calsaza.hncourierlibrary.function.command;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.function.command.base.Command;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.receiver.BadgeReceiver;

import java.util.Map;

/**
 * Sets the launcher badge to PARAM_BADGE_COUNT (a number as text) for PARAM_ACTIVITY.
 */
public class BadgeCommand implements Command {

    private final BadgeReceiver receiver;

    public BadgeCommand(BadgeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, ?> params, ResultListener<Object> listener) {
        // A value of another type under either key throws ClassCastException. A missing key passes
        // null on.
        receiver.updateBadgeValue((Activity) params.get(Constant.PARAM_ACTIVITY),
                (String) params.get(Constant.PARAM_BADGE_COUNT));
    }
}
