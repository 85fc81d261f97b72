/*
 * Holds one book record as plain mutable fields behind getter/setter pairs. No accessor checks or
 * changes a value, so whatever a caller sets is returned unchanged.
 */
package com.garrenex.mrobot2.bean;

public class BookBean {

    private String TextBookId;
    private String Name;
    /**
     * Type, IsTrial and TextBookIsAdd are ints, so a value never set reads as 0, and callers
     * cannot tell a missing value from a real zero.
     */
    private int Type;
    private int IsTrial;
    private String Img;
    private int TextBookIsAdd;

    public String getTextBookId() {
        return TextBookId;
    }

    public void setTextBookId(String TextBookId) {
        this.TextBookId = TextBookId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getIsTrial() {
        return IsTrial;
    }

    public void setIsTrial(int IsTrial) {
        this.IsTrial = IsTrial;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String Img) {
        this.Img = Img;
    }

    public int getTextBookIsAdd() {
        return TextBookIsAdd;
    }

    public void setTextBookIsAdd(int TextBookIsAdd) {
        this.TextBookIsAdd = TextBookIsAdd;
    }
}
