/*
 * Holds one textbook item tied to a class: ids, names, type, plan id, display order, image and a
 * last-used flag. Every accessor stores or returns its field as is.
 */
package com.garrenex.mrobot2.bean;

public class MineBookBean {

    private String TextBookItemId;
    private String ClassId;
    private String ClassName;
    private String TextBookId;
    private String TextBookName;
    private int Type;
    private String TeachingPlanId;
    private boolean IsLastedUse;
    /**
     * DisplayOrder is an int and reads 0 when unset. The bean sorts nothing itself, so ordering is
     * up to the caller.
     */
    private int DisplayOrder;
    private String Img;

    /**
     * These accessors are named after lastedUse rather than the field IsLastedUse, so
     * bean-property tools see a property called lastedUse while the field keeps its capitalised
     * name.
     */
    public boolean isLastedUse() {
        return IsLastedUse;
    }

    public void setLastedUse(boolean lastedUse) {
        IsLastedUse = lastedUse;
    }

    public String getImg() {
        return Img;
    }

    /**
     * This setter assigns without "this." and works only because the parameter is lowercase and
     * the field capitalised. Renaming the parameter to Img would turn the line into a
     * self-assignment that leaves the field unchanged.
     */
    public void setImg(String img) {
        Img = img;
    }

    public String getTextBookItemId() {
        return TextBookItemId;
    }

    public void setTextBookItemId(String TextBookItemId) {
        this.TextBookItemId = TextBookItemId;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String ClassId) {
        this.ClassId = ClassId;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String ClassName) {
        this.ClassName = ClassName;
    }

    public String getTextBookId() {
        return TextBookId;
    }

    public void setTextBookId(String TextBookId) {
        this.TextBookId = TextBookId;
    }

    public String getTextBookName() {
        return TextBookName;
    }

    public void setTextBookName(String TextBookName) {
        this.TextBookName = TextBookName;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getTeachingPlanId() {
        return TeachingPlanId;
    }

    public void setTeachingPlanId(String TeachingPlanId) {
        this.TeachingPlanId = TeachingPlanId;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int DisplayOrder) {
        this.DisplayOrder = DisplayOrder;
    }
}
