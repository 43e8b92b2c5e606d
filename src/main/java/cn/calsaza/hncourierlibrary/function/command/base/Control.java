/*
 * Shared entry point for running commands; the store base class holds it in its control field.
 */
package cn.calsaza.hncourierlibrary.function.command.base;

import cn.calsaza.hncourierlibrary.function.listener.ResultListener;

import java.util.Map;

/**
 * Runs commands on the caller's thread.
 */
public enum Control {

    INSTANCE;

    public void doCommand(Command command, Map<String, ?> params, ResultListener<Object> listener) {
        command.execute(params, listener);
    }
}
