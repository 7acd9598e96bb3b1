/*
 * Activity or notice detail reply: status, token, and data holding the title, add time and content
 * as strings. The add time is kept as received, with no formatting applied here.
 */
package com.velrelix.grade.tea.ui.bean;

/**
 * 活动/公告详情（Activity/detail、Notice/detail）
 */
public class EventLogBean {

	private int status;
	private String info;
	private String token;
	private DataBean data;

	public int getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String title;
		private String addtime;
		private String content;

		public String getTitle() {
			return title;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getContent() {
			return content;
		}
	}
}
