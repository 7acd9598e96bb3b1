/*
 * Mutable week option. Setters fill the id and the display text, and the week list adapter shows
 * getTime.
 */
package com.velrelix.grade.tea.model;

/**
 * 周次选项：id 为周数，time 为显示文字（第N周）
 */
public class CourseTime {

	private String id;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
