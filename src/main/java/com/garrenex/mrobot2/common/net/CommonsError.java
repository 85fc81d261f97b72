package com.garrenex.mrobot2.common.net;

/**
 * A call the server answered but refused; getMsg() is the message it gave.
 */
public class CommonsError extends RuntimeException {

    public CommonsError(String msg) {
        super(msg);
    }

    public String getMsg() {
        return getMessage();
    }
}
