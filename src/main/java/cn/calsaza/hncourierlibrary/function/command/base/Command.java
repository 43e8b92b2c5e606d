package cn.calsaza.hncourierlibrary.function.command.base;

import cn.calsaza.hncourierlibrary.function.listener.ResultListener;

import java.util.Map;

/**
 * A request to a receiver. Its values come from the params map under the Constant.PARAM_ keys.
 */
public interface Command {

    /**
     * The listener may be null; it is handed on only to receivers that report a result.
     */
    void execute(Map<String, ?> params, ResultListener<Object> listener);
}
