/*
 * An empty payload type whose only information is its class.
 */
package com.garrenex.mrobot2.event;

/**
 * 刷新主页中选择班級的圖標
 */
public class refreshClassMessageNum {

    public refreshClassMessageNum() {
    }
}
