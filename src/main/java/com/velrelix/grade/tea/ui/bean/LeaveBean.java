/*
 * Leave approval list reply: status, token and data with a total and rows. Each row keeps the
 * applicant's name, the approval state both as a code and as display text, and the add time, all
 * strings.
 */
package com.velrelix.grade.tea.ui.bean;

import java.util.List;

/**
 * 请假审批列表（Apply/getList）
 */
public class LeaveBean {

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
			private String realname;
			/**
			 * The state as a code; approver_status_text is the label ready for display.
			 */
			private String approver_status;
			private String approver_status_text;
			private String addtime;

			public String getId() {
				return id;
			}

			public String getRealname() {
				return realname;
			}

			public String getApprover_status() {
				return approver_status;
			}

			public String getApprover_status_text() {
				return approver_status_text;
			}

			public String getAddtime() {
				return addtime;
			}
		}
	}
}
