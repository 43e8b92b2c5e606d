/*
 * Handler base that reaches its target only through a weak reference, so queued messages do not
 * keep the target reachable; messages that arrive after the target is collected are dropped
 * silently.
 */
package cn.calsaza.hncourierlibrary.nativeui.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * desc : 基于弱引用实现的Handler来防止内存泄漏
 */
public abstract class HNWeakHandler<T> extends Handler {

    private WeakReference<T> reference;

    public HNWeakHandler(Looper mainLooper, T t) {
        super(mainLooper);
        reference = new WeakReference<>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = reference.get();
        if (t == null) {
            return;
        }
        handleMessage(t, msg);
    }

    /**
     * Runs on the looper's thread, and only while the target is still alive.
     */
    protected abstract void handleMessage(T t, Message msg);
}
