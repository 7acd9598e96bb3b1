/*
 * Stores login details in the private user_info preferences file under fixed keys. Most reads and
 * writes use the DzqcStu instance as their context, while getToken takes its context from the
 * caller. Every write uses commit, so the value is on disk before the setter returns.
 */
package com.velrelix.grade.tea.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息存储（登录凭证、记住的账号密码、环信信息）
 */
public class UserInfoKeeper {

	private static final String PREFS = "user_info";
	private static final String TOKEN = "token";
	private static final String LOGIN_STATE = "login_state";
	private static final String LOGIN_NAME = "login_name";
	private static final String LOGIN_PWD = "login_pwd";
	private static final String EASE_NAME = "ease_name";
	private static final String EASE_URL = "ease_url";
	private static final String EASE_UID = "ease_uid";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs() {
		return prefs(DzqcStu.getInstance());
	}

	private static void put(String key, String value) {
		// Shared by the string setters. Each call opens its own editor, so two setters make two
		// separate disk writes.
		prefs().edit().putString(key, value).commit();
	}

	/** 登录凭证，未登录时为 "-1" */
	public static String getToken(Context context) {
		return prefs(context).getString(TOKEN, "-1");
	}

	public static void updToken(String token) {
		put(TOKEN, token);
	}

	/** 1 记住密码，-1 不记住 */
	public static int getLoginState() {
		// A missing key reads as -1, the same as "do not remember".
		return prefs().getInt(LOGIN_STATE, -1);
	}

	/**
	 * Stored as an int, unlike the other keys, so it must be read with getInt; reading it as a
	 * string would fail.
	 */
	public static void setLoginState(int state) {
		prefs().edit().putInt(LOGIN_STATE, state).commit();
	}

	/**
	 * Empty string when nothing was saved.
	 */
	public static String getLoginUserName() {
		return prefs().getString(LOGIN_NAME, "");
	}

	public static void setLoginUserName(String name) {
		put(LOGIN_NAME, name);
	}

	/**
	 * Returns the stored text exactly as it was saved; empty when nothing was saved.
	 */
	public static String getLoginUserPwd() {
		return prefs().getString(LOGIN_PWD, "");
	}

	public static void setLoginUserPwd(String pwd) {
		put(LOGIN_PWD, pwd);
	}

	/**
	 * The three setters for the messaging account have no getters in this class.
	 */
	public static void setEaseName(String name) {
		put(EASE_NAME, name);
	}

	public static void setEaseUrl(String url) {
		put(EASE_URL, url);
	}

	public static void setEaseUiId(String uid) {
		put(EASE_UID, uid);
	}
}
