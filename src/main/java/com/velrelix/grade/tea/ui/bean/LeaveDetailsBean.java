/*
 * Leave note detail reply: status, token and data describing the applicant, the leave type, its
 * start and end, the day count and the cause. apply_info holds the approvers as rows, each with a
 * name, avatar, status code and text, reply and time. Every value is a string, so the day count
 * and times need parsing before any arithmetic.
 */
package com.velrelix.grade.tea.ui.bean;

import java.util.List;

/**
 * 请假条详情（Apply/getDetails）
 */
public class LeaveDetailsBean {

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
		private String realname;
		private String avatar;
		private String class_name;
		private String state;
		private String leave_type;
		private String start_time;
		private String end_time;
		private String leave_days;
		private String cause;
		/**
		 * A nested object, not a list; the approver list sits one level down in rows.
		 */
		private ApplyInfo apply_info;

		public String getRealname() {
			return realname;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getClass_name() {
			return class_name;
		}

		public String getState() {
			return state;
		}

		public String getLeave_type() {
			return leave_type;
		}

		public String getStart_time() {
			return start_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public String getLeave_days() {
			return leave_days;
		}

		public String getCause() {
			return cause;
		}

		public ApplyInfo getApply_info() {
			return apply_info;
		}

		// 审批人
		public static class ApplyInfo {
			private List<RowsBean> rows;

			public List<RowsBean> getRows() {
				return rows;
			}

			public static class RowsBean {
				private String teacher_name;
				private String teacher_avatar;
				/**
				 * Each approver's own status, separate from the note's overall state field.
				 */
				private String status;
				private String status_text;
				private String reply;
				private String addtime;

				public String getTeacher_name() {
					return teacher_name;
				}

				public String getTeacher_avatar() {
					return teacher_avatar;
				}

				public String getStatus() {
					return status;
				}

				public String getStatus_text() {
					return status_text;
				}

				public String getReply() {
					return reply;
				}

				public String getAddtime() {
					return addtime;
				}
			}
		}
	}
}
