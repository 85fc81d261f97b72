/*
 * Serializable pair of a week label and its average score; the score stays 0 until setAverageScore
 * is called.
 */
package com.garrenex.mrobot2.ui.view2.model;

import java.io.Serializable;

public class WeekInfo implements Serializable {

	private String weekNo;
	private float averageScore;

	public String getWeekNo() {
		return weekNo;
	}

	public void setWeekNo(String weekNo) {
		this.weekNo = weekNo;
	}

	public float getAverageScore() {
		return averageScore;
	}

	public void setAverageScore(float averageScore) {
		this.averageScore = averageScore;
	}

}
