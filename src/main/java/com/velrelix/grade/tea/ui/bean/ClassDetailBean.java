/*
 * Class meeting detail reply: status, token and one data block. Most fields are strings, but
 * real_student_num is an int. The expected count (need_student_num) must therefore be parsed
 * before it can be compared with the actual count.
 */
package com.velrelix.grade.tea.ui.bean;

/**
 * 班会详情（Meeting/detail）
 */
public class ClassDetailBean {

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
		private String id;
		private String title;
		private String addtime;
		private String place_text;
		private String run_day;
		private String start_section;
		private String end_section;
		private String need_student_num;
		/**
		 * The only numeric field in DataBean; every other value arrives as text.
		 */
		private int real_student_num;
		private String work_rate;
		private String teacher_record;
		private String plan_id;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getPlace_text() {
			return place_text;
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

		public String getNeed_student_num() {
			return need_student_num;
		}

		public int getReal_student_num() {
			return real_student_num;
		}

		public String getWork_rate() {
			return work_rate;
		}

		public String getTeacher_record() {
			return teacher_record;
		}

		public String getPlan_id() {
			return plan_id;
		}
	}
}
