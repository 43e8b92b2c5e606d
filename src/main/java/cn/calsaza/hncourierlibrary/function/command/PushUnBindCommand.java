package cn.calsaza.hncourierlibrary.function.command;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.function.command.base.Command;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.receiver.PushUnBindReceiver;

import java.util.Map;

/**
 * Unbinds the push account (PARAM_USER_ID is only logged); the listener, when given, gets true or false.
 */
public class PushUnBindCommand implements Command {

    private final PushUnBindReceiver receiver;

    public PushUnBindCommand(PushUnBindReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, ?> params, ResultListener<Object> listener) {
        // The user id must be a String or the cast throws ClassCastException; no activity is
        // passed, so params needs none.
        receiver.unbind((String) params.get(Constant.PARAM_USER_ID), listener);
    }
}
