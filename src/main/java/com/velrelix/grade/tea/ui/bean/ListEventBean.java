/*
 * Activity or notice list reply: status, token and a list with a text total and rows of id, title
 * and add time. EventListAdapter shows these rows, formatting the add time when present and
 * leaving it blank when null.
 */
package com.velrelix.grade.tea.ui.bean;

import java.util.List;

/**
 * 活动/公告列表（Activity/myList、Notice/myList）
 */
public class ListEventBean {

	private int status;
	private String info;
	private String token;
	private ListBean list;

	public int getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	public ListBean getList() {
		return list;
	}

	public static class ListBean {
		private String total;
		private List<RowsBean> rows;

		public String getTotal() {
			return total;
		}

		public List<RowsBean> getRows() {
			return rows;
		}

		public static class RowsBean {
			private String id;
			private String title;
			private String addtime;

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getAddtime() {
				return addtime;
			}
		}
	}
}
