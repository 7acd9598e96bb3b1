/*
 * Holds a response of status, info text, a token and a list with a String total and rows of title,
 * content and class id. It has the same envelope shape as EditBean but different row fields.
 */
package com.velrelix.grade.tea.ui.bean;

import java.io.Serializable;
import java.util.List;

public class EventBean implements Serializable {

	private int status;
	private String info;
	private String token;
	private ListBean list;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public String getToken() {
		return token;
	}

	public ListBean getList() {
		return list;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setList(ListBean list) {
		this.list = list;
	}

	/**
	 * No constructor sets total or rows, so both stay null until their setters are called.
	 */
	public static class ListBean {

		private String total;
		private List<RowsBean> rows;

		public void setTotal(String total) {
			this.total = total;
		}

		public void setRows(List<RowsBean> rows) {
			this.rows = rows;
		}

		public String getTotal() {
			return total;
		}

		public List<RowsBean> getRows() {
			return rows;
		}

		public static class RowsBean {

			/**
			 * Row fields are public as well as exposed through setters and getters.
			 */
			public String title;
			public String content;
			public String class_id;

			public void setTitle(String title) {
				this.title = title;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public void setClass_id(String class_id) {
				this.class_id = class_id;
			}

			public String getTitle() {
				return title;
			}

			public String getContent() {
				return content;
			}

			public String getClass_id() {
				return class_id;
			}
		}
	}
}
