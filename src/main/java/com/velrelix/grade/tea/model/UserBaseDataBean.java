/*
 * Basic user reply: a numeric status, a token, and a user whose only kept field is the university
 * name.
 */
package com.velrelix.grade.tea.model;

/**
 * 用户基本信息（User/myBaseData）
 */
public class UserBaseDataBean {

	private int status;
	private String token;
	private User user;

	public int getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	public User getUser() {
		return user;
	}

	public static class User {
		private String university;

		public String getUniversity() {
			return university;
		}
	}
}
