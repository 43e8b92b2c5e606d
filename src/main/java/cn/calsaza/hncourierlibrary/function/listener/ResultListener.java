/*
 * Callback that receives one result of type T from an operation.
 */
package cn.calsaza.hncourierlibrary.function.listener;

public interface ResultListener<T> {
    void onResult(T data);
}
