/*
 * A plain holder of three string values, each with a getter and setter and no other logic.
 */
package com.garrenex.mrobot2.ui.teach.fragment;

public class ExerciseBen {

	private String tvNo;
	private String tvQ1;
	private String edit_shuru;
	
	
	public String getEdit_shuru() {
		return edit_shuru;
	}
	public void setEdit_shuru(String edit_shuru) {
		this.edit_shuru = edit_shuru;
	}
	public String getTvNo() {
		return tvNo;
	}
	public void setTvNo(String tvNo) {
		this.tvNo = tvNo;
	}
	public String getTvQ1() {
		return tvQ1;
	}
	public void setTvQ1(String tvQ1) {
		this.tvQ1 = tvQ1;
	}
}
