/*
 * Adapts a PushOffReceiver to Command. It forwards the activity, the user id and the caller's
 * listener, so the result reaches the caller only through the receiver.
 */
package cn.calsaza.hncourierlibrary.function.command;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.function.command.base.Command;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.receiver.PushOffReceiver;

import java.util.Map;

/**
 * Turns the push channel off for PARAM_ACTIVITY and PARAM_USER_ID; the listener gets null.
 */
public class PushOffCommand implements Command {

    private final PushOffReceiver receiver;

    public PushOffCommand(PushOffReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, ?> params, ResultListener<Object> listener) {
        // A value of the wrong type throws ClassCastException. A missing key passes null, and a
        // null listener is passed on as is.
        receiver.turnOff((Activity) params.get(Constant.PARAM_ACTIVITY),
                (String) params.get(Constant.PARAM_USER_ID), listener);
    }
}
