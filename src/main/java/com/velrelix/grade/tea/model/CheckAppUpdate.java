/*
 * Holds the update-check reply. The new version's number, description and download address live
 * only in data, so read status before data.
 */
package com.velrelix.grade.tea.model;

/**
 * 版本更新检查（AppVersion/chkUpdate），有新版本时 status 为 1 并带 data
 */
public class CheckAppUpdate {

	private int status;
	private Data data;

	public int getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String version;
		private String content;
		private String url;

		public String getVersion() {
			return version;
		}

		public String getContent() {
			return content;
		}

		/** 新版本下载地址 */
		public String getUrl() {
			return url;
		}
	}
}
