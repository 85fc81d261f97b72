/*
 * Holds one textbook's teaching plan for a class: ids and names, several numeric type and flag
 * codes, a default week index and a list of per-week entries. Both types store and return values
 * only, with no validation or lookup. The outer IsDefault field is reached through two accessor
 * pairs. Nothing links DefaultWeekIndex to an entry in the week list, so any such matching is left
 * to callers.
 */
package com.garrenex.mrobot2.bean;

import java.util.List;

public class TeachingPlanWeekInfoBean {
    /**
     * ClassTextBookIdOrMyTextBookId : 3c28f8d323854c1597b8a9adb60687ff
     * ClassTextBookId : 3c28f8d323854c1597b8a9adb60687ff
     * ClassId : string
     * ClassName : string
     * TextBookName : June Animals成人用第9版2.2
     * Type : 2
     * IsDefault : true
     * DefaultWeekIndex : 1  第几周的课程
     * TeachingPlanWeekInfoList : []
     */
    private int ActivityType;
    /**
     * ActivityType, CheckValidityPeriod and IsTrial are ints rather than booleans, so flag-like
     * values arrive as numbers and default to 0 when unset.
     */
    private int CheckValidityPeriod;
    private int IsTrial;
    /**
     * Stored separately from ClassTextBookId and never derived from it, so the two values can
     * differ.
     */
    private String ClassTextBookIdOrMyTextBookId;
    private String ClassTextBookId;
    private String ClassId;
    private String ClassName;
    /**
     * TextBookId and TextBookName are held as given, with no format check.
     */
    private String TextBookId;
    private String TextBookName;
    /**
     * Type and TextBookType are separate int codes, and neither setter checks the value.
     */
    private int Type;
    private boolean IsDefault;
    /**
     * DefaultWeekIndex is a plain int that defaults to 0 when unset. No code here checks that any
     * list entry carries that WeekIndex.
     */
    private int DefaultWeekIndex;
    private List<TeachingPlanWeekInfoListBean> TeachingPlanWeekInfoList;
    private int TextBookType;

    /**
     * isDefault/setDefault and isIsDefault/setIsDefault all read and write the same IsDefault
     * field, so a value set through either pair shows up through both.
     */
    public boolean isDefault() {
        return IsDefault;
    }

    /**
     * The parameter is named aDefault, so the assignment needs no this.
     */
    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public int getTextBookType() {
        return TextBookType;
    }

    public void setTextBookType(int textBookType) {
        TextBookType = textBookType;
    }

    public int getActivityType() {
        return ActivityType;
    }

    public void setActivityType(int activityType) {
        ActivityType = activityType;
    }

    public int getCheckValidityPeriod() {
        return CheckValidityPeriod;
    }

    public void setCheckValidityPeriod(int checkValidityPeriod) {
        CheckValidityPeriod = checkValidityPeriod;
    }

    public int getIsTrial() {
        return IsTrial;
    }

    public void setIsTrial(int isTrial) {
        IsTrial = isTrial;
    }

    public String getClassTextBookIdOrMyTextBookId() {
        return ClassTextBookIdOrMyTextBookId;
    }

    public void setClassTextBookIdOrMyTextBookId(String ClassTextBookIdOrMyTextBookId) {
        this.ClassTextBookIdOrMyTextBookId = ClassTextBookIdOrMyTextBookId;
    }

    public String getClassTextBookId() {
        return ClassTextBookId;
    }

    public void setClassTextBookId(String ClassTextBookId) {
        this.ClassTextBookId = ClassTextBookId;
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

    public boolean isIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean IsDefault) {
        this.IsDefault = IsDefault;
    }

    public int getDefaultWeekIndex() {
        return DefaultWeekIndex;
    }

    public void setDefaultWeekIndex(int DefaultWeekIndex) {
        this.DefaultWeekIndex = DefaultWeekIndex;
    }

    public List<TeachingPlanWeekInfoListBean> getTeachingPlanWeekInfoList() {
        return TeachingPlanWeekInfoList;
    }

    public void setTeachingPlanWeekInfoList(List<TeachingPlanWeekInfoListBean> TeachingPlanWeekInfoList) {
        this.TeachingPlanWeekInfoList = TeachingPlanWeekInfoList;
    }

    /**
     * One week of the plan. Its IsDefault is a separate field from the outer class's IsDefault, so
     * marking a week as default leaves the plan-level flag unchanged.
     */
    public static class TeachingPlanWeekInfoListBean {

        /**
         * TextBookUnitPartId and TeachingPlanId are stored as given, with no format check.
         */
        private String TextBookUnitPartId;
        private String TeachingPlanId;
        /**
         * WeekIndex is an int that defaults to 0, so an entry with no week set reads as week 0.
         */
        private int WeekIndex;  //第几周

        private String WeekIndexName;   //名称
        private String TeachingContent; //内容
        private String TeachingResult;  //教学结果

        /**
         * These five flags default to false when unset, so an entry with nothing set reads as not
         * enabled, not free, and closed to review and preview.
         */
        private boolean IsDefault;
        private boolean AllowReview;
        private boolean AllowPreview;

        private boolean Enabled;
        private boolean Free;

        public String getTextBookUnitPartId() {
            return TextBookUnitPartId;
        }

        public void setTextBookUnitPartId(String TextBookUnitPartId) {
            this.TextBookUnitPartId = TextBookUnitPartId;
        }

        public String getTeachingPlanId() {
            return TeachingPlanId;
        }

        public void setTeachingPlanId(String TeachingPlanId) {
            this.TeachingPlanId = TeachingPlanId;
        }

        public int getWeekIndex() {
            return WeekIndex;
        }

        public void setWeekIndex(int WeekIndex) {
            this.WeekIndex = WeekIndex;
        }

        public String getWeekIndexName() {
            return WeekIndexName;
        }

        public void setWeekIndexName(String WeekIndexName) {
            this.WeekIndexName = WeekIndexName;
        }

        public String getTeachingContent() {
            return TeachingContent;
        }

        public void setTeachingContent(String TeachingContent) {
            this.TeachingContent = TeachingContent;
        }

        public String getTeachingResult() {
            return TeachingResult;
        }

        public void setTeachingResult(String TeachingResult) {
            this.TeachingResult = TeachingResult;
        }

        public boolean isIsDefault() {
            return IsDefault;
        }

        public void setIsDefault(boolean IsDefault) {
            this.IsDefault = IsDefault;
        }

        public boolean isAllowReview() {
            return AllowReview;
        }

        public void setAllowReview(boolean AllowReview) {
            this.AllowReview = AllowReview;
        }

        public boolean isAllowPreview() {
            return AllowPreview;
        }

        public void setAllowPreview(boolean AllowPreview) {
            this.AllowPreview = AllowPreview;
        }

        public boolean isEnabled() {
            return Enabled;
        }

        public void setEnabled(boolean Enabled) {
            this.Enabled = Enabled;
        }

        public boolean isFree() {
            return Free;
        }

        public void setFree(boolean Free) {
            this.Free = Free;
        }
    }
}
