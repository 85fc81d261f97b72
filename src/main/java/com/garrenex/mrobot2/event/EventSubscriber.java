/*
 * Base class for RxBus subscribers. onNext forwards each event to onNextDo, completion is ignored,
 * and an error is only logged by its message; after that error, Rx delivers no further events.
 */
package com.garrenex.mrobot2.event;

import android.util.Log;

import rx.Subscriber;

/**
 * Subscriber of RxBus events: each event goes to onNextDo.
 */
public abstract class EventSubscriber<T> extends Subscriber<T> {

    public abstract void onNextDo(T t);

    @Override
    public void onNext(T t) {
        onNextDo(t);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("EventSubscriber", "onError: " + e.getMessage());
    }
}
