/*
 * Holds two int message counts that are set and read independently. Both read 0 when never set,
 * and neither is derived from the other.
 */
package com.garrenex.mrobot2.bean;

public class MessageCountBean {

    private int classMessageCount;
    private int count;

    public int getClassMessageCount() {
        return classMessageCount;
    }

    public void setClassMessageCount(int classMessageCount) {
        this.classMessageCount = classMessageCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
