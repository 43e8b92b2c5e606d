/*
 * Callback pair that marks when some work starts and when it ends.
 */
package cn.calsaza.hncourierlibrary.function.listener;

/**
 * 公共接口
 */
public interface StatusListener {
    void start();
    void end();
}
