/*
 * Holds the teacher's current-course reply: a numeric status, a message wrapper, a token and the
 * course data. Every Data field is a string, counts and ids included, so callers convert them as
 * needed. CourseMode.Data reuses this Data unchanged.
 */
package com.velrelix.grade.tea.model;

/**
 * 教师当前课程（开始/结束签到）返回
 */
public class CourseSignMode {

	private int status;
	/**
	 * An object holding msg, unlike the plain text info in the other replies.
	 */
	private Info info;
	private String token;
	private Data data;

	public int getStatus() {
		return status;
	}

	public Info getInfo() {
		return info;
	}

	public Data getData() {
		return data;
	}

	public static class Info {
		private String msg;

		public String getMsg() {
			return msg;
		}
	}

	/**
	 * Not final, because CourseMode.Data extends it to share these fields and getters.
	 */
	public static class Data {
		private String teacher;
		private String avatar;
		private String course;
		private String class_name;
		private String place;
		private String starttime;
		private String endtime;
		/**
		 * A count kept as text, so parse it before doing arithmetic.
		 */
		private String count;
		private String run_day;
		private String sign_plan;
		private String sign_plan_state;
		private String plan_id;

		public String getTeacher() {
			return teacher;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getCourse() {
			return course;
		}

		public String getClass_name() {
			return class_name;
		}

		public String getPlace() {
			return place;
		}

		public String getStarttime() {
			return starttime;
		}

		public String getEndtime() {
			return endtime;
		}

		public String getCount() {
			return count;
		}

		public String getRun_day() {
			return run_day;
		}

		public String getSign_plan() {
			return sign_plan;
		}

		public String getSign_plan_state() {
			return sign_plan_state;
		}

		public String getPlan_id() {
			return plan_id;
		}
	}
}
