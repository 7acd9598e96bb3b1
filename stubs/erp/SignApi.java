package erp;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN part of the school server (see ErpServer): classroom sign-in. Course plans (one lesson
 * of a class), the teacher's current lesson, sign plans opened by startClass (with the phone's
 * Bluetooth address) and closed by endClass, the students' sign records and the record page that
 * the app shows in its WebView. Seeded: zhanglaoshi's current lesson today (plan 305, not yet
 * started), past plans 301 (run_day set) and 302 (run_day empty) with closed sign plans and records;
 * lilaoshi has no current lesson.
 */
class SignApi {

	private final ErpServer server;
	/** plan id -> course plan: id, teacher_id, course, class_id, place, starttime, endtime, run_day, sign_plan */
	private final Map<String, Map<String, Object>> plans = new LinkedHashMap<>();
	/** teacher id -> id of the plan being taught now */
	private final Map<String, String> current = new LinkedHashMap<>();
	/** sign plan id -> sign plan: id, plan_id, blue_mac, state (1 open, 2 closed) */
	private final Map<String, Map<String, Object>> signPlans = new LinkedHashMap<>();
	/** sign records: plan_id, student, time, state */
	private final List<Map<String, Object>> records = new ArrayList<>();
	/** class id -> its students */
	private final Map<String, List<String>> students = new LinkedHashMap<>();
	private int nextSignPlan = 403;

	SignApi(ErpServer server) {
		this.server = server;
		students.put("11", Arrays.asList("王小明", "李华", "赵丽", "陈晨", "刘洋"));
		students.put("12", Arrays.asList("孙悦", "周杰", "吴敏", "郑强"));
		students.put("13", Arrays.asList("钱多多", "冯雪", "何亮"));

		String today = LocalDate.now().toString();
		plan("301", "1", "语文", "11", "一号教学楼101", "08:00", "08:45", "2025-03-03", "401");
		plan("302", "1", "数学", "12", "多媒体教室", "09:00", "09:45", "", "402");
		plan("305", "1", "语文", "11", "一号教学楼101", "10:00", "10:45", today, "");
		current.put("1", "305");
		signPlans.put("401", ErpServer.map("id", "401", "plan_id", "301", "blue_mac", "22:22:8A:3C:11:05", "state", 2));
		signPlans.put("402", ErpServer.map("id", "402", "plan_id", "302", "blue_mac", "22:22:8A:3C:11:05", "state", 2));
		record("301", "王小明", "07:56", "已签到");
		record("301", "李华", "07:58", "已签到");
		record("301", "赵丽", "08:03", "迟到");
		record("301", "陈晨", "07:59", "已签到");
		record("302", "孙悦", "08:57", "已签到");
		record("302", "周杰", "09:06", "迟到");

		server.route("/Teacher/startClassInterface", "startClassInterface", false, signedIn(this::startClassInterface));
		server.route("/Teacher/startClass", "startClass", false, signedIn(this::startClass));
		server.route("/Teacher/endClass", "endClass", true, this::endClass);
		server.route("/SignRecord/getCurrentRecord", null, true, this::getCurrentRecord);
		server.route("/CoursePlan/getDetails", "coursePlan", true, this::getDetails);
	}

	private void plan(String id, String teacherId, String course, String classId, String place, String start,
			String end, String runDay, String signPlan) {
		plans.put(id, ErpServer.map("id", id, "teacher_id", teacherId, "course", course, "class_id", classId,
				"place", place, "starttime", start, "endtime", end, "run_day", runDay, "sign_plan", signPlan));
	}

	private void record(String planId, String student, String time, String state) {
		records.add(ErpServer.map("plan_id", planId, "student", student, "time", time, "state", state));
	}

	private static String s(Map<String, Object> row, String key) {
		return String.valueOf(row.get(key));
	}

	/** 0: not started, 1: signing, 2: closed */
	private String signState(Map<String, Object> plan) {
		Map<String, Object> signPlan = signPlans.get(s(plan, "sign_plan"));
		return signPlan == null ? "0" : s(signPlan, "state");
	}

	private String className(String classId) {
		for (Map<String, Object> c : server.classes) {
			if (classId.equals(c.get("id"))) {
				return s(c, "title");
			}
		}
		return "";
	}

	/** The plan as the app reads it (CourseSignMode / CourseMode data). */
	private Map<String, Object> data(Map<String, Object> plan, ErpServer.Teacher teacher) {
		return ErpServer.map("teacher", teacher.name, "avatar", "", "course", plan.get("course"),
				"class_name", className(s(plan, "class_id")), "place", plan.get("place"),
				"starttime", plan.get("starttime"), "endtime", plan.get("endtime"),
				"count", String.valueOf(students.get(s(plan, "class_id")).size()), "run_day", plan.get("run_day"),
				"sign_plan", plan.get("sign_plan"), "sign_plan_state", signState(plan), "plan_id", plan.get("id"));
	}

	private static Map<String, Object> answer(int status, String msg) {
		return ErpServer.map("status", status, "info", ErpServer.map("msg", msg));
	}

	/** An unknown token gets status -1 in these answers' own shape: info with msg, data with the day, teacher and avatar. */
	private static ErpServer.Api signedIn(ErpServer.Api api) {
		return call -> {
			if (call.teacher != null) {
				return api.answer(call);
			}
			Map<String, Object> answer = answer(-1, "登录已失效，请重新登录");
			answer.put("data", ErpServer.map("teacher", "", "avatar", "", "run_day", LocalDate.now().toString()));
			answer.put("token", "");
			return answer;
		};
	}

	private Object startClassInterface(ErpServer.Call call) {
		Map<String, Object> plan = plans.get(current.get(call.teacher.id));
		if (plan == null) {
			Map<String, Object> answer = answer(0, "当前没有课程");
			answer.put("data", ErpServer.map("teacher", call.teacher.name, "avatar", "",
					"run_day", LocalDate.now().toString()));
			return answer;
		}
		Map<String, Object> answer = answer(1, "获取成功");
		answer.put("data", data(plan, call.teacher));
		return answer;
	}

	private Object startClass(ErpServer.Call call) {
		Map<String, Object> plan = plans.get(current.get(call.teacher.id));
		if (plan == null) {
			return answer(0, "当前没有课程");
		}
		if (!"0".equals(signState(plan))) {
			return answer(0, "本节课已开启过签到");
		}
		String id = String.valueOf(nextSignPlan++);
		signPlans.put(id, ErpServer.map("id", id, "plan_id", plan.get("id"), "blue_mac", call.get("blue_mac"), "state", 1));
		plan.put("sign_plan", id);
		Map<String, Object> answer = answer(1, "签到已开启");
		answer.put("data", ErpServer.map("sign_plan", id, "plan_id", plan.get("id")));
		return answer;
	}

	private Object endClass(ErpServer.Call call) {
		Map<String, Object> signPlan = signPlans.get(call.get("sign_plan"));
		if (signPlan == null || !call.teacher.id.equals(plans.get(s(signPlan, "plan_id")).get("teacher_id"))) {
			return ErpServer.fail("没有这个签到");
		}
		if (!"1".equals(s(signPlan, "state"))) {
			return ErpServer.fail("签到已经关闭");
		}
		signPlan.put("state", 2);
		return ErpServer.ok("签到已关闭");
	}

	private Object getDetails(ErpServer.Call call) {
		Map<String, Object> plan = plans.get(call.get("id"));
		if (plan == null || !call.teacher.id.equals(plan.get("teacher_id"))) {
			return ErpServer.fail("没有这个课程计划");
		}
		Map<String, Object> answer = ErpServer.ok("获取成功");
		answer.put("data", data(plan, call.teacher));
		return answer;
	}

	/** The page the app's WebView shows: each student of the plan's class and how they signed. */
	private Object getCurrentRecord(ErpServer.Call call) {
		Map<String, Object> plan = plans.get(call.get("plan_id"));
		if (plan == null || !call.teacher.id.equals(plan.get("teacher_id"))) {
			return "<html><body><p>没有这个课程计划</p></body></html>";
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table>");
		html.append("<tr><th>学生</th><th>签到时间</th><th>状态</th></tr>");
		int signed = 0;
		for (String student : students.get(s(plan, "class_id"))) {
			Map<String, Object> found = null;
			for (Map<String, Object> r : records) {
				if (s(r, "plan_id").equals(s(plan, "id")) && s(r, "student").equals(student)) {
					found = r;
				}
			}
			if (found != null) {
				signed++;
			}
			html.append("<tr><td>").append(student).append("</td><td>")
					.append(found == null ? "" : s(found, "time")).append("</td><td>")
					.append(found == null ? "未签到" : s(found, "state")).append("</td></tr>");
		}
		html.append("</table><p>已签到 ").append(signed).append(" / ")
				.append(students.get(s(plan, "class_id")).size()).append("</p></body></html>");
		return html.toString();
	}
}
