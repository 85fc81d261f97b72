package com.garrenex.mrobot2.common.net;

/**
 * Envelope of the dataCenter-service host: {"returnNo": "0000" on success, "returnInfo": str,
 * "content": T}.
 */
public class ResponseXXW<T> {

    private String returnNo;
    private String returnInfo;
    private T content;

    public String getReturnNo() {
        return returnNo;
    }

    public String getReturnInfo() {
        return returnInfo;
    }

    public T getContent() {
        return content;
    }
}
