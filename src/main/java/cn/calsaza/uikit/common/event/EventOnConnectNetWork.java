package cn.calsaza.uikit.common.event;

/**
 * Posted by NetworkService on each check that finds a connected network.
 */
public class EventOnConnectNetWork {
}
