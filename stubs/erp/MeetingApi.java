package erp;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN part of the school server: see ErpServer. Class meetings: publish (one meeting per
 * chosen class), the teacher's list per class and type (1 = record not yet written, 2 = written),
 * detail, and writing the record (which moves a meeting to type 2).
 */
public class MeetingApi {

	/** 每班应到人数（与 SignApi 的学生名单一致） */
	private static final Map<String, Integer> CLASS_SIZE = Map.of("11", 5, "12", 4, "13", 3);

	private final ErpServer server;
	/** Meeting rows, oldest first: id, teacher_id, class_id, title, content, place_id, place_text,
	 * run_day, start_section, end_section, addtime, type, teacher_record, need_student_num,
	 * real_student_num, work_rate, plan_id. */
	public final List<Map<String, Object>> meetings = new ArrayList<>();
	private int nextId = 1;

	MeetingApi(ErpServer server) {
		this.server = server;
		// 已记录的班会带考勤：课程计划 301、302 的签到（见 SignApi）
		seed("1", "11", "安全教育主题班会", "21", "2025-03-03", 1, 1, "学生了解了防火防电常识，进行了疏散演练。", 4, "301");
		seed("1", "11", "学习经验交流", "22", "2025-03-11", 3, 4, null, 0, "");
		seed("1", "11", "期中考试动员", "21", "2025-04-08", 5, 5, null, 0, "");
		seed("1", "11", "文明礼仪伴我行", "23", "2025-04-15", 1, 2, null, 0, "");
		seed("1", "12", "垃圾分类知识竞赛", "22", "2025-03-18", 2, 2, "以小组竞赛形式进行，气氛热烈。", 2, "302");
		seed("1", "12", "春游安全须知", "21", "2025-04-10", 6, 6, null, 0, "");
		server.route("/Meeting/add", "add", true, this::add);
		server.route("/Meeting/myList", "meetingMyList", true, this::myList);
		server.route("/Meeting/detail", "editdetails", true, this::detail);
		server.route("/Meeting/edit", "edit", true, this::edit);
	}

	private void seed(String teacherId, String classId, String title, String placeId, String runDay, int start,
			int end, String record, int real, String planId) {
		// 发布于召开前一周
		long addtime = LocalDate.parse(runDay).minusDays(7).atTime(9, 0).toEpochSecond(ZoneOffset.ofHours(8));
		Map<String, Object> m = meeting(teacherId, classId, title, "", placeId, runDay, start, end, addtime);
		if (record != null) {
			write(m, record, real);
			m.put("plan_id", planId);
		}
		meetings.add(m);
	}

	private Map<String, Object> meeting(String teacherId, String classId, String title, String content,
			String placeId, String runDay, int start, int end, long addtime) {
		return ErpServer.map("id", String.valueOf(nextId++), "teacher_id", teacherId, "class_id", classId,
				"title", title, "content", content, "place_id", placeId, "place_text", title(server.places, placeId),
				"run_day", runDay, "start_section", String.valueOf(start), "end_section", String.valueOf(end),
				"addtime", String.valueOf(addtime), "type", 1, "teacher_record", "",
				"need_student_num", String.valueOf(CLASS_SIZE.getOrDefault(classId, 0)), "real_student_num", 0, "work_rate", "0%",
				"plan_id", "");
	}

	/** 写入班会记录，班会转为已记录 */
	private static void write(Map<String, Object> m, String record, int real) {
		m.put("teacher_record", record);
		m.put("type", 2);
		m.put("real_student_num", real);
		int need = Integer.parseInt((String) m.get("need_student_num"));
		m.put("work_rate", (need == 0 ? 0 : Math.round(real * 100.0 / need)) + "%");
	}

	private static String title(List<Map<String, Object>> rows, String id) {
		for (Map<String, Object> row : rows) {
			if (row.get("id").equals(id)) {
				return (String) row.get("title");
			}
		}
		return null;
	}

	private Map<String, Object> find(ErpServer.Call call) {
		for (Map<String, Object> m : meetings) {
			if (m.get("id").equals(call.get("id")) && m.get("teacher_id").equals(call.teacher.id)) {
				return m;
			}
		}
		return null;
	}

	private Object add(ErpServer.Call call) {
		String title = call.get("title").trim();
		String runDay = call.get("run_day");
		int start = call.getInt("start_section", 0);
		int end = call.getInt("end_section", 0);
		if (title.isEmpty()) {
			return ErpServer.fail("请填写班会主题");
		}
		if (!runDay.matches("\\d{4}-\\d{2}-\\d{2}") || start < 1 || end > 8 || end < start) {
			return ErpServer.fail("班会时间不正确");
		}
		if (title(server.places, call.get("place_id")) == null) {
			return ErpServer.fail("请选择班会地点");
		}
		List<String> classIds = new ArrayList<>();
		for (String id : call.get("class_id").split(",")) {
			if (title(server.classes, id.trim()) == null) {
				return ErpServer.fail("请选择班会班级");
			}
			classIds.add(id.trim());
		}
		long now = System.currentTimeMillis() / 1000;
		for (String classId : classIds) {
			meetings.add(meeting(call.teacher.id, classId, title, call.get("content"), call.get("place_id"), runDay,
					start, end, now));
		}
		return ErpServer.ok("发布成功");
	}

	private Object myList(ErpServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<>();
		int type = call.getInt("type", 1);
		for (Map<String, Object> m : meetings) {
			if (m.get("teacher_id").equals(call.teacher.id) && m.get("class_id").equals(call.get("class_id"))
					&& m.get("type").equals(type)) {
				rows.add(ErpServer.map("id", m.get("id"), "title", m.get("title"), "run_day", m.get("run_day"),
						"start_section", m.get("start_section"), "end_section", m.get("end_section"),
						"place_text", m.get("place_text"), "addtime", m.get("addtime")));
			}
		}
		Collections.reverse(rows);// 新的在前
		Map<String, Object> answer = ErpServer.ok("获取成功");
		answer.put("list", ErpServer.page(rows, call.getInt("nowPage", 1), 10));
		return answer;
	}

	private Object detail(ErpServer.Call call) {
		Map<String, Object> m = find(call);
		if (m == null) {
			return ErpServer.fail("班会不存在");
		}
		Map<String, Object> answer = ErpServer.ok("获取成功");
		answer.put("data", m);
		return answer;
	}

	private Object edit(ErpServer.Call call) {
		Map<String, Object> m = find(call);
		if (m == null) {
			return ErpServer.fail("班会不存在");
		}
		if (call.get("teacher_record").trim().isEmpty()) {
			return ErpServer.fail("请填写班会内容记录");
		}
		write(m, call.get("teacher_record"), (Integer) m.get("real_student_num"));
		return ErpServer.ok("保存成功");
	}
}
