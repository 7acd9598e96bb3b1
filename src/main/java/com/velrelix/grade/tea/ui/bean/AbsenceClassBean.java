/*
 * Class meeting list reply: status, token and a list with a total and rows. Each row keeps an id,
 * a title, the run day and the start and end sections, all as strings. LAdapter joins the last
 * three into one line.
 */
package com.velrelix.grade.tea.ui.bean;

import java.util.List;

/**
 * 班会列表（Meeting/myList）
 */
public class AbsenceClassBean {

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
		/**
		 * The total is text, not a number, so parse it before comparing.
		 */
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
			private String run_day;
			private String start_section;
			private String end_section;

			public String getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getRun_day() {
				return run_day;
			}

			public String getStart_section() {
				return start_section;
			}

			public String getEnd_section() {
				return end_section;
			}
		}
	}
}
