package cn.calsaza.hncourierlibrary.nativeui.common.error;

/**
 * Shared error codes; UNKNOWN is the code the request classes use for local failures.
 */
public interface ErrorCode {

    int UNKNOWN = -1;
    int ILLEGAL_ARGS = 2001;

}
