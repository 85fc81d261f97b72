/*
 * Has no state; posting an instance is the whole message.
 */
package com.garrenex.mrobot2.event;

/**
 * 刷新Main主课
 */
public class RefreshMainWeekEvent {
    public RefreshMainWeekEvent() {
    }
}
