package erp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN part of the school server (see ErpServer): the teacher's own classes, the places, and
 * activities / notices published to classes (add, per-class list in pages of 10, detail).
 */
public class EventApi {

	private final ErpServer server;
	/** Records: id, title, content, addtime (seconds), class_id, teacher_id; newest last. */
	private final List<Map<String, Object>> activities = new ArrayList<>();
	private final List<Map<String, Object>> notices = new ArrayList<>();
	private int nextId = 1000;

	EventApi(ErpServer server) {
		this.server = server;
		server.route("/Class/myClassList", "getClasses", true, call -> rowsOf(classesOf(call.teacher)));
		server.route("/Place/alist", "getPlace", true, call -> rowsOf(server.places));
		server.route("/Activity/add", "/school_erp_teacher/Activity/add", true, call -> add(activities, call));
		server.route("/Notice/add", "NoticeAdd", true, call -> add(notices, call));
		server.route("/Activity/myList", "eventMyList", true, call -> myList(activities, call));
		server.route("/Notice/myList", "NoticeMyList", true, call -> myList(notices, call));
		server.route("/Activity/detail", "eventDetail", true, call -> detail(activities, call));
		server.route("/Notice/detail", "NoticeDetail", true, call -> detail(notices, call));

		// 一年级一班: 20 activities (two full pages) and 3 notices; 一年级二班: nothing; 二年级一班: one of each
		long day = 24 * 3600, start = 1735693200L; // 2025-01-01 09:00 +08:00
		for (int i = 1; i <= 20; i++) {
			activities.add(record("春季运动会筹备第" + i + "次", "请同学们按时到操场集合，第" + i + "次训练。", start + i * day, "11", "1"));
		}
		activities.add(record("科技节作品征集", "每位同学提交一件作品。", start + 3 * day, "13", "1"));
		notices.add(record("寒假放假通知", "1月20日起放寒假，2月17日开学。", start + day, "11", "1"));
		notices.add(record("家长会通知", "本周五下午三点召开家长会。", start + 2 * day, "11", "1"));
		notices.add(record("期末考试安排", "期末考试于1月15日开始。", start + 4 * day, "11", "1"));
		notices.add(record("体检通知", "下周一上午体检，请空腹。", start + 5 * day, "13", "1"));
	}

	private Map<String, Object> record(String title, String content, long addtime, String classId, String teacherId) {
		return ErpServer.map("id", String.valueOf(nextId++), "title", title, "content", content,
				"addtime", String.valueOf(addtime), "class_id", classId, "teacher_id", teacherId);
	}

	private Map<String, Object> rowsOf(List<Map<String, Object>> rows) {
		Map<String, Object> answer = ErpServer.ok("获取成功");
		answer.put("list", ErpServer.map("total", String.valueOf(rows.size()), "rows", rows));
		return answer;
	}

	/** The classes that the teacher teaches: id, title. */
	private List<Map<String, Object>> classesOf(ErpServer.Teacher teacher) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> c : server.classes) {
			if (((List<?>) c.get("teachers")).contains(teacher.id)) {
				rows.add(ErpServer.map("id", c.get("id"), "title", c.get("title")));
			}
		}
		return rows;
	}

	private boolean isClass(String id) {
		for (Map<String, Object> c : server.classes) {
			if (c.get("id").equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** One record for each chosen class (class_id comma-joined). */
	private synchronized Map<String, Object> add(List<Map<String, Object>> records, ErpServer.Call call) {
		String title = call.get("title").trim(), content = call.get("content").trim();
		if (title.isEmpty() || content.isEmpty()) {
			return ErpServer.fail("标题和内容不能为空");
		}
		List<String> classIds = new ArrayList<>();
		for (String id : call.get("class_id").split(",")) {
			if (!id.trim().isEmpty()) {
				if (!isClass(id.trim())) {
					return ErpServer.fail("班级不存在");
				}
				classIds.add(id.trim());
			}
		}
		if (classIds.isEmpty()) {
			return ErpServer.fail("请选择班级");
		}
		long now = System.currentTimeMillis() / 1000;
		for (String id : classIds) {
			records.add(record(title, content, now, id, call.teacher.id));
		}
		return ErpServer.ok("发布成功");
	}

	/** The teacher's records for one class, newest first, pages of 10. */
	private synchronized Map<String, Object> myList(List<Map<String, Object>> records, ErpServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = records.size() - 1; i >= 0; i--) {
			Map<String, Object> r = records.get(i);
			if (r.get("class_id").equals(call.get("class_id")) && r.get("teacher_id").equals(call.teacher.id)) {
				rows.add(ErpServer.map("id", r.get("id"), "title", r.get("title"), "addtime", r.get("addtime")));
			}
		}
		Map<String, Object> answer = ErpServer.ok("获取成功");
		answer.put("list", ErpServer.page(rows, call.getInt("nowPage", 1), 10));
		return answer;
	}

	private synchronized Map<String, Object> detail(List<Map<String, Object>> records, ErpServer.Call call) {
		for (Map<String, Object> r : records) {
			if (r.get("id").equals(call.get("id"))) {
				Map<String, Object> answer = ErpServer.ok("获取成功");
				answer.put("data", ErpServer.map("title", r.get("title"), "addtime", r.get("addtime"), "content", r.get("content")));
				return answer;
			}
		}
		return ErpServer.fail("记录不存在");
	}

	/** Records of one kind (for tests): notices when notice is true. */
	public List<Map<String, Object>> records(boolean notice) {
		return notice ? notices : activities;
	}
}
