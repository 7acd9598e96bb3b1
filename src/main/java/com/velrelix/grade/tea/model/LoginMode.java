/*
 * Holds the login or activation reply: a numeric status, a message, the token, and user data whose
 * only kept field is an id.
 */
package com.velrelix.grade.tea.model;

/**
 * 登录、激活返回
 */
public class LoginMode {

	private int status;
	private String info;
	private String token;
	private UserData user_data;

	public int getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}

	public String getToken() {
		return token;
	}

	public UserData getUser_data() {
		return user_data;
	}

	public static class UserData {
		private String id;

		public String getId() {
			return id;
		}
	}
}
