/*
 * Holds one page of class tasks: paging counters plus the task rows for that page. Both types only
 * store and return values. Nothing derives the counters from the list or checks that they agree,
 * so TotalRecord need not equal dataList.size().
 */
package com.garrenex.mrobot2.bean;

import java.util.List;

public class TchClassTaskBean {
    /**
     * Field names start with capitals and each setter's parameter has the same name as its field,
     * which is why every setter assigns through this.
     */
    private int TotalPage;
    private int CurrentPage;
    private int TotalRecord;
    /**
     * Rows as set by the caller, null until set, and returned by reference, so changes made
     * through the getter alter this object.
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

    /**
     * One task row. Ids, title, image and creation time are all kept as unparsed Strings, so any
     * date handling happens elsewhere.
     */
    public static class DataListBean {
        private String ClassTaskId;
        private String ClassId;
        private String Title;
        private String No;
        private String Img;
        private String CreatedDateTime;
        private String Description;
        /**
         * UnfinishedCount, AvgScore and HasQustion default to 0, 0.0 and false when never set, so
         * an unset row looks the same as one whose real values are zero or false.
         */
        private int UnfinishedCount;
        private double AvgScore;
        /**
         * The boolean getter keeps the field's spelling as isHasQustion.
         */
        private boolean HasQustion;

        public String getClassTaskId() {
            return ClassTaskId;
        }

        public void setClassTaskId(String ClassTaskId) {
            this.ClassTaskId = ClassTaskId;
        }

        public String getClassId() {
            return ClassId;
        }

        public void setClassId(String ClassId) {
            this.ClassId = ClassId;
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

        public String getImg() {
            return Img;
        }

        public void setImg(String Img) {
            this.Img = Img;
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

        public int getUnfinishedCount() {
            return UnfinishedCount;
        }

        public void setUnfinishedCount(int UnfinishedCount) {
            this.UnfinishedCount = UnfinishedCount;
        }

        public double getAvgScore() {
            return AvgScore;
        }

        public void setAvgScore(double AvgScore) {
            this.AvgScore = AvgScore;
        }

        public boolean isHasQustion() {
            return HasQustion;
        }

        public void setHasQustion(boolean HasQustion) {
            this.HasQustion = HasQustion;
        }
    }
}
