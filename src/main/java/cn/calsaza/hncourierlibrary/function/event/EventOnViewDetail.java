/*
 * Carries no fields or methods, so only its type can tell it apart.
 */
package cn.calsaza.hncourierlibrary.function.event;

public class EventOnViewDetail {
}
