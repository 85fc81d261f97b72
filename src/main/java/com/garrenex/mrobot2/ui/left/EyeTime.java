/*
 * Holds one row of the eye-rest interval list: its label, its value in minutes, and whether it is
 * marked as the current choice. A new row starts unmarked.
 */
package com.garrenex.mrobot2.ui.left;

class EyeTime{
    String selectStr;
    int selectTime;
    boolean isSelect = false;

    public EyeTime(String selectStr, int selectTime) {
        this.selectStr = selectStr;
        this.selectTime = selectTime;
    }

    public String getSelectStr() {
        return selectStr;
    }

    public void setSelectStr(String selectStr) {
        this.selectStr = selectStr;
    }

    public int getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(int selectTime) {
        this.selectTime = selectTime;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
