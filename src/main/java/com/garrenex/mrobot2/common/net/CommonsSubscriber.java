package com.garrenex.mrobot2.common.net;

/**
 * CommonsSubscriberXXW for calls composed with handleResult(): the data goes to onSuccess and a
 * refused call's message (CommonsError) to tips.
 */
public abstract class CommonsSubscriber<T> extends CommonsSubscriberXXW<T> {

    @Override
    public void onError(Throwable e) {
        if (e instanceof CommonsError) {
            tips(((CommonsError) e).getMsg());
        } else {
            super.onError(e);
        }
    }

    /**
     * The message of a refused call; shown as a failure unless overridden.
     */
    public void tips(String message) {
        onFail(message);
    }
}
