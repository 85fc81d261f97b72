/*
 * Holds a list of class posts; each post is a photo or a video, chosen by cl1, with a key, an
 * optional screenshot, and a duration, description and creation date kept as text.
 */
package com.garrenex.mrobot2.bean;

import java.util.List;

/**
 * Class posts (attendanceChartList.do / stuAttendanceChartList.do).
 */
public class XunkeItemBean {

    private List<AttendanceChartListBean> attendanceChartList;

    public List<AttendanceChartListBean> getAttendanceChartList() {
        return attendanceChartList;
    }

    /**
     * One post: cl1 1 = photo (cckey is its URL), 2 = video (cckey is the video id, screenShot its picture).
     */
    public static class AttendanceChartListBean {

        private String attendanceChartId;
        private int cl1;
        /**
         * Callers branch on cl1 before using cckey, because the same field is a URL for photos and
         * a video id for videos.
         */
        private String cckey;
        private String screenShot;
        /**
         * videoDuration and createDate keep the text the reply carried; nothing here parses them.
         */
        private String videoDuration;
        private String description;
        private String createDate;

        public String getAttendanceChartId() {
            return attendanceChartId;
        }

        public int getCl1() {
            return cl1;
        }

        public String getCckey() {
            return cckey;
        }

        public String getScreenShot() {
            return screenShot;
        }

        public String getVideoDuration() {
            return videoDuration;
        }

        public String getDescription() {
            return description;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
