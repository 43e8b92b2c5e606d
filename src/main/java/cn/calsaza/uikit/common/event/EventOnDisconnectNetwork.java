package cn.calsaza.uikit.common.event;

/**
 * Posted by NetworkService on each check that finds no connected network.
 */
public class EventOnDisconnectNetwork {
}
