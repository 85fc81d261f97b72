package com.garrenex.mrobot2.bean;

/**
 * One cell of an answer card: the question number and whether it is answered.
 */
public class SelectBean {

    private final int index;
    private boolean select;

    public SelectBean(int index, boolean select) {
        this.index = index;
        this.select = select;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
