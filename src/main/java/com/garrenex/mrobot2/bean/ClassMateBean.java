/*
 * Carries a page of class members: a TotalPage count and a list of per-student entries in the
 * nested class, each naming a class, a student and join details. Nothing is computed, and every
 * accessor stores or returns its field as is.
 */
package com.garrenex.mrobot2.bean;

import java.util.List;

public class ClassMateBean {

    private int TotalPage;
    /**
     * Starts as null, not as an empty list, so callers that iterate it must check for null first.
     */
    private List<ClassStudentListBean> ClassStudentList;

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int TotalPage) {
        this.TotalPage = TotalPage;
    }

    public List<ClassStudentListBean> getClassStudentList() {
        return ClassStudentList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this bean.
     */
    public void setClassStudentList(List<ClassStudentListBean> ClassStudentList) {
        this.ClassStudentList = ClassStudentList;
    }

    public static class ClassStudentListBean {

        private String ClassId;
        private String StudentId;
        private String StudentName;
        private String Avatar;
        /**
         * Typed as Object, unlike the string join time beside it, so it holds whatever value is
         * set and readers must check its runtime type before casting.
         */
        private Object LastUpdatedDateTime;
        private String JoinClassDateTime;

        public String getClassId() {
            return ClassId;
        }

        public void setClassId(String ClassId) {
            this.ClassId = ClassId;
        }

        public String getStudentId() {
            return StudentId;
        }

        public void setStudentId(String StudentId) {
            this.StudentId = StudentId;
        }

        public String getStudentName() {
            return StudentName;
        }

        public void setStudentName(String StudentName) {
            this.StudentName = StudentName;
        }

        public String getAvatar() {
            return Avatar;
        }

        public void setAvatar(String Avatar) {
            this.Avatar = Avatar;
        }

        public Object getLastUpdatedDateTime() {
            return LastUpdatedDateTime;
        }

        public void setLastUpdatedDateTime(Object LastUpdatedDateTime) {
            this.LastUpdatedDateTime = LastUpdatedDateTime;
        }

        public String getJoinClassDateTime() {
            return JoinClassDateTime;
        }

        public void setJoinClassDateTime(String JoinClassDateTime) {
            this.JoinClassDateTime = JoinClassDateTime;
        }
    }
}
