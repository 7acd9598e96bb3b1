/*
 * Generic reply whose status is text, so compare it as a string, not as a number.
 */
package com.velrelix.grade.tea.model;

/**
 * 一般操作返回（status 为文本）
 */
public class NormalResultModel {

	private String status;
	private String info;
	private String token;

	public String getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}
}
