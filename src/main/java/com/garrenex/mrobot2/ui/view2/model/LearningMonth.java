/*
 * Plain data holder for one month of study results: a month label, per-day statistics and per-week
 * averages, each behind a getter and setter that store and return the given reference unchanged.
 */
package com.garrenex.mrobot2.ui.view2.model;

import java.util.List;

public class LearningMonth {
	/**
	 * Fields have package access, so code in this package can also reach them directly.
	 */
	String monthTime;

	List<StudyStatisticsInfo> averageScoreParameterModel;

	List<WeekInfo> weekAverageScoreParameterModel;

	public String getMonthTime() {
		return monthTime;
	}

	public void setMonthTime(String monthTime) {
		this.monthTime = monthTime;
	}

	public List<StudyStatisticsInfo> getAverageScoreParameterModel() {
		return averageScoreParameterModel;
	}

	public void setAverageScoreParameterModel(
			List<StudyStatisticsInfo> averageScoreParameterModel) {
		this.averageScoreParameterModel = averageScoreParameterModel;
	}

	public List<WeekInfo> getWeekAverageScoreParameterModel() {
		return weekAverageScoreParameterModel;
	}

	public void setWeekAverageScoreParameterModel(
			List<WeekInfo> weekAverageScoreParameterModel) {
		this.weekAverageScoreParameterModel = weekAverageScoreParameterModel;
	}

}
