/*
 * Carries no data; receivers match on the type alone.
 */
package com.garrenex.mrobot2.event;

/**
 * 关闭预习文件
 */

public class ClosePreViewWord {

    public ClosePreViewWord() {
    }
}
