package com.garrenex.mrobot2.bean;

/**
 * One student's points in the class ranking (integralRank.do).
 */
public class IntegralRank {

    private String stuName;
    private String weekScore;
    private String totalScore;

    public String getStuName() {
        return stuName;
    }

    public String getWeekScore() {
        return weekScore;
    }

    public String getTotalScore() {
        return totalScore;
    }
}
