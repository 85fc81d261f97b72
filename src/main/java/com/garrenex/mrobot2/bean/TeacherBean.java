/*
 * Holds one page of teachers together with the total number of pages; each TeacherListBean is a
 * read-only name, phone number and avatar.
 */
package com.garrenex.mrobot2.bean;

import java.util.List;

/**
 * One page of a class's teachers (ClassInfo/TeacherList).
 */
public class TeacherBean {

    private int TotalPage;
    /**
     * Stays null until filled; there is no empty-list default.
     */
    private List<TeacherListBean> TeacherList;

    public int getTotalPage() {
        return TotalPage;
    }

    public List<TeacherListBean> getTeacherList() {
        return TeacherList;
    }

    /**
     * One teacher.
     */
    public static class TeacherListBean {

        private String TeacherName;
        private String TeacherTel;
        private String Avatar;

        public String getTeacherName() {
            return TeacherName;
        }

        public String getTeacherTel() {
            return TeacherTel;
        }

        public String getAvatar() {
            return Avatar;
        }
    }
}
