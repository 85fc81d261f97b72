package com.garrenex.mrobot2.ui.view2.model;

/**
 * A day's average score in the learning statistics chart.
 */
public class StudyStatisticsInfo {

    private String dayTime;
    private float averageScore;

    public String getDayTime() {
        return dayTime;
    }

    public float getAverageScore() {
        return averageScore;
    }
}
