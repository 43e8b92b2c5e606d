/*
 * Empty event class with no fields or methods of its own.
 */
package cn.calsaza.hncourierlibrary.business.event;

public class EventOnPageRefresh {
}
