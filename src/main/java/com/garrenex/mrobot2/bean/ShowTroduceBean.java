package com.garrenex.mrobot2.bean;

/**
 * The good-news switch (goodNewsSwitch.do): value "1" shows the entry with its videos.
 */
public class ShowTroduceBean {

    private String value;
    private String stuVideoUrl;
    private String teacherVideoUrl;

    public String getValue() {
        return value;
    }

    public String getStuVideoUrl() {
        return stuVideoUrl;
    }

    public String getTeacherVideoUrl() {
        return teacherVideoUrl;
    }
}
