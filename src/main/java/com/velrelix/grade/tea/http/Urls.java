/*
 * Holds the constants the client needs to reach its server: root addresses, request-type codes,
 * signature function names, endpoint paths, broadcast actions and the selector between GET and
 * POST. A full request URL is ROOTURL followed by a Method path. For a GET, the matching function
 * value is fed to the signature. For example, YesFragement pairs Method.meetingMyList with
 * function.meetingMyList. Changing a path without its paired function name, or the reverse,
 * changes what the request sends.
 */
package com.velrelix.grade.tea.http;

/**
 * 接口地址
 */
public class Urls {
	// 内网
	public static final String ROOTURL_98 = "https://192.168.1.98";
	// 公网
	public static final String ROOTURL_163 = "https://203.0.113.1";
	// 公网
	public static final String ROOTURL_43 = "https://203.0.113.2";
	// 外网
	public static final String ROOTURL_168 = "https://203.0.113.3";

	/**
	 * ROOTURL is not final, so it can be switched at runtime, and every request built after the
	 * change uses the new root.
	 */
	public static String ROOTURL = "";

	public static String startMark = "1";

	public static final String Channel = "1";

	// 注册类型
	public static final String type_register = "1"; // 注册

	/**
	 * These codes are strings so they can go directly into the Map<String, String> parameters that
	 * HttpRequest accepts; they must stay distinct.
	 */
	public static final String type_login_noPwd = "2"; // 免密码登录

	public static final String type_find_pwd = "3"; // 找回密码

	public static final String type_first_login = "4"; // 第一次登录

	public static final String type_bindCard = "5"; // 身份证绑定

	// 签名函数名
	public static final class function {
		/**
		 * HttpRequest signs with the value of each constant, not its field name, so renaming a
		 * field is harmless but changing a value changes the signature.
		 */
		public static final String search = "search";
		public static final String add = "add";
		public static final String edit = "edit";
		public static final String editdetail = "detail";
		public static final String editdetails = "editdetails";
		public static final String chkPwdSmsCode = "chkPwdSmsCode";
		public static final String getList = "getList";
		public static final String getDetails = "getDetails";
		public static final String updateStatus = "updateStatus";
		public static final String getToken = "getToken";
		public static final String startClassInterface = "startClassInterface";
		public static final String startClass = "startClass";
		public static final String getCurrentRecord = "getCurrentRecord";
		public static final String endClass = "endClass";
		/**
		 * This field signs as teacherCoursePlan, the last segment of Method.getCourseList, not as
		 * its own field name.
		 */
		public static final String getCourseList = "teacherCoursePlan";
		public static final String getCoursePlan = "getCoursePlan";
		public static final String getMyList = "getMyList";
		public static final String OAuth = "OAuth";
		public static final String modifyPwd = "modifyPwd";
		public static final String reg = "reg";
		public static final String sendPwdSmsCode = "sendPwdSmsCode";
		/**
		 * resetPwd and forgetPwd hold the same value, so either one yields the same signature
		 * input.
		 */
		public static final String resetPwd = "forgetPwd";
		/**
		 * getAdd duplicates add, so both sign identically.
		 */
		public static final String getAdd = "add";
		public static final String getClasses = "getClasses";
		public static final String menuList = "menuList";
		public static final String meetingMyList = "meetingMyList";
		public static final String sendSmsCode = "sendSmsCode";
		public static final String login = "login";
		public static final String chkSmsCode = "chkSmsCode";
		public static final String forgetPwd = "forgetPwd";
		public static final String firstLogin = "firstLogin";
		public static final String myBaseData = "myBaseData";
		public static final String appVersion = "appVersion";
		public static final String saveStudentAvatar = "saveStudentAvatar";
		public static final String name_avatar = "name_avatar";
		public static final String eventDetail = "eventDetail";
		public static final String eventMyList = "eventMyList";
		public static final String noticeDetail = "NoticeDetail";
		public static final String noticeMyList = "NoticeMyList";
		public static final String noticeAdd = "NoticeAdd";
		public static final String coursePlan = "coursePlan";
	}

	// 广播动作
	public static final class Constants {
		/**
		 * These are broadcast action strings. This nested class shares its simple name with
		 * config.Constants, so code that imports that class must write Urls.Constants to reach
		 * these.
		 */
		public static final String REFRESH_LEAVE_LIST = "action.refresh.leave.list";
		public static final String REFRESH_MEETING_LIST = "action.refresh.meeting.list";
	}

	// 方法名
	public static final class Method {
		/**
		 * Every path below is built from Block when the class is initialised. For example,
		 * meetingMyList becomes "/school_erp_teacher/Meeting/myList".
		 */
		public static final String Block = "/school_erp_teacher";

        public static final String getList = Block + "/Apply/getList";
        public static final String getDetails = Block + "/Apply/getDetails";
        public static final String updateStatus = Block + "/Apply/updateStatus";
        public static final String getToken = Block + "/Qiniu/getToken";
        public static final String getStartClass = Block + "/Teacher/startClassInterface";
        public static final String setStartClass = Block + "/Teacher/startClass";
        public static final String getCurrentRecord = Block + "/SignRecord/getCurrentRecord";
        public static final String setEndClass = Block + "/Teacher/endClass";
        public static final String getMyList = Block + "/Msgbox/getMyList";
        public static final String OAuth = Block + "/User/OAuth";
        public static final String modifyPwd = Block + "/UCCenter/modifyPassword";
        /**
         * ResetPwd and forgetPwd point at different controllers but both pair with the function
         * value "forgetPwd".
         */
        public static final String ResetPwd = Block + "/User/forgetPwd";
        public static final String getClasses = Block + "/Class/myClassList";
        /**
         * Used by YesFragement with function.meetingMyList and a GET request.
         */
        public static final String meetingMyList = Block + "/Meeting/myList";
        public static final String myBaseData = Block + "/User/myBaseData";
        public static final String edit = Block + "/Meeting/edit";
        public static final String editdetails = Block + "/Meeting/detail";
        public static final String saveStudentAvatar = Block + "/UCCenter/saveAvatar";
        public static final String name_avatar = Block + "/Easemob/name_avatar";
        public static final String eventDetail = Block + "/Activity/detail";
        public static final String eventMyList = Block + "/Activity/myList";
        public static final String noticeAdd = Block + "/Notice/add";
        public static final String noticeDetail = Block + "/Notice/detail";
        public static final String noticeMyList = Block + "/Notice/myList";
        public static final String eventAdd = Block + "/Activity/add";
        public static final String getCourseList = Block + "/Teacher/teacherCoursePlan";
        public static final String coursePlan = Block + "/CoursePlan/getDetails";
        public static final String getCoursePlan = Block + "/CoursePlan/getCoursePlan";
        public static final String CheckSmsCode = Block + "/SMSCode/chkSmsCode";
        public static final String UserReg = Block + "/User/reg";
        public static final String UserLogin = Block + "/User/login";
        public static final String SendSmsCode = Block + "/SMSCode/sendSmsCode";
        public static final String getPlace = Block + "/Place/alist";
        public static final String appVersion = Block + "/AppVersion/chkUpdate";
        public static final String forgetPwd = Block + "/UCCenter/forgetPwd";
        public static final String firstLogin = Block + "/UCCenter/firstLogin";
        public static final String getAdd = Block + "/Meeting/add";
        public static final String getMenuList = Block + "/My/menuList";

	}

	// 请求方式 GET POST
	public static final class MethodType {
		/**
		 * Both values are case labels in HttpRequest's switch, so they must stay compile-time
		 * constants and differ from each other. GET adds the signature and token; POST sends only
		 * the form parameters.
		 */
		public static final int GET = 0;
		public static final int POST = 1;
	}
}
