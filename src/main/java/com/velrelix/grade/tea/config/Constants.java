/*
 * Collects app-wide constants: signing method names, a page size, preference and broadcast keys,
 * and external-storage folder paths. It also holds a few mutable static flags, shared by every
 * class that reads or sets them.
 */
package com.velrelix.grade.tea.config;

import android.os.Environment;

import com.velrelix.grade.tea.R;

public class Constants {

	public static final String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
	public static final String UP_DATA_ID = "com.velrelix.tea.update";
	public static final int PageSize = 5;			//系统列表分页条数
	public static final String secret = "YOUR_SECRET";
	public final static String SIGN_METHOD_MD5 = "MD5"; 
	public final static String SIGN_METHOD_HMAC = "HMAC";
	public final static String CHARSET_UTF8 = "UTF-8";

	//更新提示
	public static Boolean UP_LOADING = true;
	/**
	 * Like UP_LOADING above, this is a non-final static Boolean. Any class may change it, and
	 * every reader sees the new value.
	 */
	public static Boolean isFrist = true;

	/**
	 * Read once, when the class is first initialized, through the DzqcStu instance's resources.
	 * Every folder path below is therefore fixed to that app name for the life of the process.
	 */
	public static String root = DzqcStu.getInstance().getResources().getString(R.string.app_name);
	/**
	 * Each path is the external storage root, a slash, the app name and then a subfolder. With app
	 * name "X" this gives <storage>/X/taskfile.
	 */
	public static final String filePath = Environment.getExternalStorageDirectory() + "/" + root + "/taskfile";
	public static final String userIcon = Environment.getExternalStorageDirectory() + "/" + root + "/userpic";
	public static final String projectIcon = Environment.getExternalStorageDirectory() + "/" + root + "/projectpic";
	public static final String raiseIcon = Environment.getExternalStorageDirectory() + "/" + root + "/raisepic";
	public static final String certificationPic = Environment.getExternalStorageDirectory() + "/" + root + "/certificationPic";
	public static final String loanPic = Environment.getExternalStorageDirectory() + "/" + root + "/loanPic";
	public static final String apkPath = Environment.getExternalStorageDirectory() + "/" + root + "/apk";

	public static final String downPicPath = Environment.getExternalStorageDirectory() + "/" + root + "/Picture";

	public static String isNewMsg = "";

	public static final String APP_DATA_STORE = "app_data_store";
	public static final String EXTRA_User_Nick = "userNick";
	public static final String EASEPWD = "YOUR_PASSWORD";
	public static final String MEMBER_ID_TAG = "memberId_tag";

	public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
	public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";

	// account being removed
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final String ACCOUNT_CONFLICT = "conflict";

	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

}
