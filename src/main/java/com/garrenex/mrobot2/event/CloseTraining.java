/*
 * Holds no fields, so only its type conveys the signal.
 */
package com.garrenex.mrobot2.event;

/**
 * 关闭精品学习
 */

public class CloseTraining {
    public CloseTraining() {

    }
}
