/*
 * System message reply nested as a list, then rows. Each row has a title and an add time, both
 * strings, and no status field is kept.
 */
package com.velrelix.grade.tea.model;

import java.util.List;

/**
 * 系统消息列表
 */
public class SysMessageMode {

	private MsgList list;

	public MsgList getList() {
		return list;
	}

	public static class MsgList {
		private List<Rows> rows;

		public List<Rows> getRows() {
			return rows;
		}

		public static class Rows {
			private String title;
			private String addtime;

			public String getTitle() {
				return title;
			}

			public String getAddtime() {
				return addtime;
			}
		}
	}
}
