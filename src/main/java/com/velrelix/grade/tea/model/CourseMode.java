package com.velrelix.grade.tea.model;

/**
 * 课程计划详情（考勤记录）返回
 */
public class CourseMode {

	private int status;
	private String info;
	private String token;
	private Data data;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public String getToken() {
		return token;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String teacher;
		private String avatar;
		private String course;
		private String class_name;
		private String place;
		private String starttime;
		private String endtime;
		private String count;
		private String run_day;
		private String sign_plan;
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

		public String getPlan_id() {
			return plan_id;
		}
	}
}
