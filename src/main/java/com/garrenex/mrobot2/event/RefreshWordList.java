/*
 * A mutable pair of ints, isWeitianjia and index, set at construction and read or changed through
 * getters and setters.
 */
package com.garrenex.mrobot2.event;

/**
 * 刷新生词本列表
 */

public class RefreshWordList {

    private int isWeitianjia;
    private int index;

    /**
     * No range or meaning is enforced on either value here.
     */
    public RefreshWordList(int isWeitianjia, int index) {
        this.isWeitianjia = isWeitianjia;
        this.index = index;
    }

    public int getIsWeitianjia() {
        return isWeitianjia;
    }

    public void setIsWeitianjia(int isWeitianjia) {
        this.isWeitianjia = isWeitianjia;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
