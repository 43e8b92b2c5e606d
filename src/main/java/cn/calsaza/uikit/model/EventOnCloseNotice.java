/*
 * Event class with no fields; its type alone is the message.
 */
package cn.calsaza.uikit.model;

public class EventOnCloseNotice {
}
