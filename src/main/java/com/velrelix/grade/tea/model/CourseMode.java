/*
 * Wraps one course plan detail with status, info, token and data. Its Data adds nothing to
 * CourseSignMode.Data, so both replies share the same getters.
 */
package com.velrelix.grade.tea.model;

/**
 * 课程计划详情（考勤记录）返回
 */
public class CourseMode {

	private int status;
	private String info;
	private String token;
	private Data data;

	public int getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	/** 与当前课程同样的字段 */
	public static class Data extends CourseSignMode.Data {
	}
}
