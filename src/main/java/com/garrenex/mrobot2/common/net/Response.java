package com.garrenex.mrobot2.common.net;

/**
 * Envelope of the LMS /api host: {"success": bool, "code": int, "message": str, "data": T}.
 * RequestUtil.handleResult passes data on only when success is true.
 */
public class Response<T> {

    private boolean success;
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
