package com.lib.mark.core;

/**
 * An event whose work runs off the main thread: EventManager.pushEventEx calls onEventRun on a
 * worker and hands the finished event to the listeners on the main thread.
 */
public abstract class AsynEvent extends Event {

    /**
     * @param notify the text the event runs for (the runners pass their URL); not read by the bus
     */
    public AsynEvent(int eventCode, String notify, Object... params) {

        super(eventCode, params);

    }

    /**
     * Does the work and fills ev (the event itself). A thrown exception ends the event unsuccessful.
     */
    public abstract void onEventRun(Event ev) throws Exception;

}
