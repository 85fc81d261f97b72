/*
 * Pairs a list of weekly averages with a list of study statistics; the setters keep the passed
 * reference and nothing is checked, so either list stays null until set.
 */
package com.garrenex.mrobot2.ui.view2.model;

import java.util.List;

public class StudyInfo {
	private List<WeekInfo> weekInfoInfos;
	private List<StudyStatisticsInfo> statisticsInfos;

	public List<WeekInfo> getWeekInfoInfos() {
		return weekInfoInfos;
	}

	public void setWeekInfoInfos(List<WeekInfo> weekInfoInfos) {
		this.weekInfoInfos = weekInfoInfos;
	}

	public List<StudyStatisticsInfo> getStatisticsInfos() {
		return statisticsInfos;
	}

	public void setStatisticsInfos(List<StudyStatisticsInfo> statisticsInfos) {
		this.statisticsInfos = statisticsInfos;
	}
}
