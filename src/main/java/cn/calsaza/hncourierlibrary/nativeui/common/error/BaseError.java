/*
 * Mutable HNError holding an integer code and a message; the no-argument constructor leaves code 0
 * and message null until the setters are called.
 */
package cn.calsaza.hncourierlibrary.nativeui.common.error;

public class BaseError implements HNError {
    private int code;
    private String msg;

    public BaseError() {
    }

    public BaseError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public int code() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String msg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
