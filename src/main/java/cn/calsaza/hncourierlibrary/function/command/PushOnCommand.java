/*
 * Adapts a PushOnReceiver to Command. Execute takes only the activity from the params and forwards
 * the caller's listener, which the receiver reports to.
 */
package cn.calsaza.hncourierlibrary.function.command;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.function.command.base.Command;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.receiver.PushOnReceiver;

import java.util.Map;

/**
 * Turns the push channel on for PARAM_ACTIVITY; the listener gets true.
 */
public class PushOnCommand implements Command {

    private final PushOnReceiver receiver;

    public PushOnCommand(PushOnReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, ?> params, ResultListener<Object> listener) {
        // No user id is read here, unlike the push-off command. A non-Activity value throws
        // ClassCastException.
        receiver.turnOn((Activity) params.get(Constant.PARAM_ACTIVITY), listener);
    }
}
