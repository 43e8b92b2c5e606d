package cn.calsaza.uikit.common.event;

/**
 * Posted once when the network comes back after being offline, so the pages reload.
 */
public class EventOnRefreshAfterConnectNetwork {
}
