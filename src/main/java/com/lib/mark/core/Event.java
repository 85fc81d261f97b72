package com.lib.mark.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One event of the event bus: its code, the params it was started with, and what its run gave
 * back (success, a message and the return params).
 */
public class Event {

    private final int mEventCode;
    private final Object[] mParams;
    private final List<Object> mReturnParams = new ArrayList<>();
    private boolean mSuccess;
    private String mMessage;

    public Event(int eventCode, Object... params) {

        mEventCode = eventCode;
        mParams = params == null ? new Object[0] : params;

    }

    public int getEventCode() {

        return mEventCode;

    }

    /**
     * The param at index, or null past the end.
     */
    public Object getParamsAtIndex(int index) {

        return index >= 0 && index < mParams.length ? mParams[index] : null;

    }

    public void addReturnParams(Object param) {

        mReturnParams.add(param);

    }

    /**
     * The return param at index, or null past the end.
     */
    @SuppressWarnings("unchecked")
    public <T> T getReturnParamsAtIndex(int index) {

        return index >= 0 && index < mReturnParams.size() ? (T) mReturnParams.get(index) : null;

    }

    public boolean isSuccess() {

        return mSuccess;

    }

    public void setSuccess(boolean success) {

        mSuccess = success;

    }

    public void setMessage(String message) {

        mMessage = message;

    }

    /**
     * The message the run set, or defaultMessage when it set none or an empty one.
     */
    public String getMessage(String defaultMessage) {

        return TextUtils.isEmpty(mMessage) ? defaultMessage : mMessage;

    }

}
