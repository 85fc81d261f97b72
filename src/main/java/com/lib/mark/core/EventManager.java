package com.lib.mark.core;

/**
 * The event bus: listeners registered per event code, events run at once (runEvent) or off the
 * main thread (pushEventEx).
 */
public abstract class EventManager {

    public interface OnEventListener {

        void onEventRunEnd(Event event);

    }

    public abstract void addEventListener(int eventCode, OnEventListener listener);

    public abstract void removeEventListener(int eventCode, OnEventListener listener);

    /**
     * Makes an event of this code and params, successful, and hands it to the listeners of the
     * code at once.
     */
    public abstract Event runEvent(int eventCode, Object... params);

    /**
     * Runs the event's onEventRun off the main thread, then hands the event on the main thread to
     * listener and to the listeners of its code.
     */
    public abstract Event pushEventEx(AsynEvent event, OnEventListener listener);

    /**
     * The pushed event no longer reaches listener when it ends.
     */
    public abstract void removeEventListenerEx(Event event, OnEventListener listener);

}
