/*
 * Describes one page of a paged task list: the page counters and a list of task entries. Each
 * entry in the nested class carries identifiers, a title, a state code with its display name, type
 * codes and a finished flag. All members are plain stored values, and no accessor derives one
 * field from another. TotalPage, CurrentPage and TotalRecord therefore stay consistent only if
 * whoever fills them keeps them so.
 */
package com.garrenex.mrobot2.bean;

import java.util.List;

public class ClassTaskPageBean {

    private int TotalPage;
    private int CurrentPage;
    private int TotalRecord;
    /**
     * Unlike the capitalised counters beside it, this field name starts in lower case, so code
     * that maps by field name sees it as dataList, not DataList.
     */
    private List<DataListBean> dataList;

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int TotalPage) {
        this.TotalPage = TotalPage;
    }

    public int getCurrentPage() {
        return CurrentPage;
    }

    public void setCurrentPage(int CurrentPage) {
        this.CurrentPage = CurrentPage;
    }

    public int getTotalRecord() {
        return TotalRecord;
    }

    public void setTotalRecord(int TotalRecord) {
        this.TotalRecord = TotalRecord;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean {

        /**
         * A single string slot, and the entry keeps no marker of which kind of id it holds.
         */
        private String ClassTextBookIdOrMyTextBookId;
        private int TaskType;
        private String MyTaskId;
        private String TextBookUnitId;
        private String TextBookUnitPartId;
        private String TeachingTaskId;
        private String Title;
        private String No;
        private String CreatedDateTime;
        private String Description;
        /**
         * State and StateName are set separately, so the numeric code and its display text can
         * disagree if only one of them is updated.
         */
        private int State;
        private String StateName;
        private int Type;
        /**
         * A primitive boolean, so an entry never given a value reads as false, the same as
         * unfinished.
         */
        private boolean IsFinish;

        public String getClassTextBookIdOrMyTextBookId() {
            return ClassTextBookIdOrMyTextBookId;
        }

        public void setClassTextBookIdOrMyTextBookId(String ClassTextBookIdOrMyTextBookId) {
            this.ClassTextBookIdOrMyTextBookId = ClassTextBookIdOrMyTextBookId;
        }

        public int getTaskType() {
            return TaskType;
        }

        public void setTaskType(int TaskType) {
            this.TaskType = TaskType;
        }

        public String getMyTaskId() {
            return MyTaskId;
        }

        public void setMyTaskId(String MyTaskId) {
            this.MyTaskId = MyTaskId;
        }

        public String getTextBookUnitId() {
            return TextBookUnitId;
        }

        public void setTextBookUnitId(String TextBookUnitId) {
            this.TextBookUnitId = TextBookUnitId;
        }

        public String getTextBookUnitPartId() {
            return TextBookUnitPartId;
        }

        public void setTextBookUnitPartId(String TextBookUnitPartId) {
            this.TextBookUnitPartId = TextBookUnitPartId;
        }

        public String getTeachingTaskId() {
            return TeachingTaskId;
        }

        public void setTeachingTaskId(String TeachingTaskId) {
            this.TeachingTaskId = TeachingTaskId;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getNo() {
            return No;
        }

        public void setNo(String No) {
            this.No = No;
        }

        public String getCreatedDateTime() {
            return CreatedDateTime;
        }

        public void setCreatedDateTime(String CreatedDateTime) {
            this.CreatedDateTime = CreatedDateTime;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public String getStateName() {
            return StateName;
        }

        public void setStateName(String StateName) {
            this.StateName = StateName;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        /**
         * The getter is named isIsFinish because the field is IsFinish and boolean getters take an
         * is prefix. Bean-property tools therefore see a property named isFinish, matching
         * setIsFinish.
         */
        public boolean isIsFinish() {
            return IsFinish;
        }

        public void setIsFinish(boolean IsFinish) {
            this.IsFinish = IsFinish;
        }
    }
}
