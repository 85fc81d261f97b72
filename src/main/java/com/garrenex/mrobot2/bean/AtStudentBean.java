/*
 * Groups a class's students under the initial letter of their name; each ItemsBean carries the
 * reply's fields plus two mutable flags set by the screen.
 */
package com.garrenex.mrobot2.bean;

import java.util.List;

/**
 * The class's students under one initial letter (getClassStudentList.do).
 */
public class AtStudentBean {

    private String nameInitial;
    /**
     * Stays null until filled; nothing here defaults it to an empty list.
     */
    private List<ItemsBean> items;

    public String getNameInitial() {
        return nameInitial;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One student; select and search are the screen's own marks.
     */
    public static class ItemsBean {

        private String id;
        private String name;
        private String headKey;
        private String userMobile;
        /**
         * Both flags start false; setSelect and setSearch are the only writers in this class.
         */
        private boolean select;
        private boolean search;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHeadKey() {
            return headKey;
        }

        public String getUserMobile() {
            return userMobile;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public boolean isSearch() {
            return search;
        }

        public void setSearch(boolean search) {
            this.search = search;
        }
    }
}
