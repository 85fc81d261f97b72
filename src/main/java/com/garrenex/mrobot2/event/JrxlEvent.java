/*
 * A marker object with no fields; listeners react only to its class.
 */
package com.garrenex.mrobot2.event;

public class JrxlEvent {

    public JrxlEvent() {
    }
}
