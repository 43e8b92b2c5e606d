package cn.calsaza.hncourierlibrary.function.command;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.function.command.base.Command;
import cn.calsaza.hncourierlibrary.function.listener.ResultListener;
import cn.calsaza.hncourierlibrary.function.receiver.PushBindReceiver;

import java.util.Map;

/**
 * Binds the push account PARAM_USER_ID. The receiver reports nothing, so the listener is not called.
 */
public class PushBindCommand implements Command {

    private final PushBindReceiver receiver;

    public PushBindCommand(PushBindReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void execute(Map<String, ?> params, ResultListener<Object> listener) {
        // PARAM_USER_ID must be a String, not a number, or the cast throws ClassCastException; a
        // missing key passes null.
        receiver.bind((String) params.get(Constant.PARAM_USER_ID));
    }
}
