/*
 * Holds a response made of a status code, info text, a token and a list whose total is kept as a
 * String and whose rows each carry a teacher record and an id.
 */
package com.velrelix.grade.tea.ui.bean;

import java.util.List;

public class EditBean {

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
	 * Nested holder for the total and the rows; with no constructor setting them, both stay null
	 * until their setters run.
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
			 * Row fields are public and also have accessors, so callers can read or set them
			 * either way.
			 */
			public String teacher_record;
			public String id;

			public String getTeacher_record() {
				return teacher_record;
			}

			public void setTeacher_record(String teacher_record) {
				this.teacher_record = teacher_record;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}
		}
	}
}
