/*
 * Abstract base whose only state is a public eventName string, initially empty.
 */
package cn.calsaza.hncourierlibrary.business.event.base;

public abstract class StoreChangeEvent {
    public String eventName = "";
}
