/*
 * Read-only view of an error as a numeric code plus message.
 */
package cn.calsaza.hncourierlibrary.nativeui.common.error;

public interface HNError {

    int code();

    String msg();
}
