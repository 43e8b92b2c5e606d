/*
 * Adapts a LogoutReceiver to Command. Execute hands the activity from the params to the receiver
 * and leaves the listener unused, so a caller waiting on it gets no callback.
 */
package cn.calsaza.hncourierlibrary.function.command;

import android.app.Activity;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.function.command.base.Command;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.receiver.LogoutReceiver;

import java.util.Map;

/**
 * Clears the stored account for PARAM_ACTIVITY. Reports nothing.
 */
public class LogoutCommand implements Command {

    private final LogoutReceiver receiver;

    public LogoutCommand(LogoutReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, ?> params, ResultListener<Object> listener) {
        // A non-Activity value under PARAM_ACTIVITY throws ClassCastException.
        receiver.logout((Activity) params.get(Constant.PARAM_ACTIVITY));
    }
}
