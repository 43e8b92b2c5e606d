/*
 * BaseError subtype that carries a failure as a value handed to callbacks instead of being thrown;
 * constructors taking a Throwable keep only its message.
 */
package cn.calsaza.hncourierlibrary.nativeui.common.error;

import java.util.Locale;

/**
 * @desc 不抛出异常的Error
 */
public class NoThrowError extends BaseError {

    /**
     * Default error has code UNKNOWN and an empty message.
     */
    public NoThrowError() {
        super(ErrorCode.UNKNOWN, "");
    }

    public NoThrowError(int code, String msg) {
        super(code, msg);
    }

    public NoThrowError(Throwable throwable) {
        // getMessage can return null, so msg may be null here; the code is UNKNOWN (-1).
        this(ErrorCode.UNKNOWN, throwable.getMessage());
    }

    public NoThrowError(int code, Throwable throwable) {
        super(code, throwable.getMessage());
    }

    @Override
    public String toString() {
        // Code 404 with message "Not Found" formats as Err[404,Not Found].
        return String.format(Locale.getDefault(), "Err[%d,%s]", code(), msg());
    }
}
