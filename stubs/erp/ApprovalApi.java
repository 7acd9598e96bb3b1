package erp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN part of the school server (see ErpServer): students' leave requests that the teacher
 * approves. Each request names its approvers in order; the logged-in teacher is the last one and
 * decides it (state 10 waiting, 20 rejected, 30 agreed; the list's state 40 means all).
 */
public class ApprovalApi {

	private static final int PAGE_SIZE = 10;

	/** Leave requests, newest first: id, realname, avatar, class_name, state, leave_type, start_time,
	 *  end_time, leave_days, cause, addtime, approvers (rows: teacher_id, teacher_name,
	 *  teacher_avatar, status, status_text, reply, addtime). */
	public final List<Map<String, Object>> leaves = new ArrayList<>();

	ApprovalApi(ErpServer server) {
		String[] names = { "王小明", "李华", "赵敏", "陈晨", "刘洋", "杨帆", "黄磊", "周杰", "吴昊", "郑爽", "孙悦",
				"马超", "朱琳", "胡歌", "林峰", "何静", "高远", "罗兰", "梁爽" };
		String[] types = { "病假", "事假" };
		String[] causes = { "发烧，去医院看病", "家中有事，需回家一趟", "参加亲戚婚礼", "牙疼，去医院复查" };
		for (int i = 0; i < names.length; i++) {
			// 12 条待审批，4 条已同意，3 条已驳回
			String state = i < 12 ? "10" : i < 16 ? "30" : "20";
			Map<String, Object> classRow = server.classes.get(i % server.classes.size());
			int day = 28 - i;
			List<Map<String, Object>> approvers = new ArrayList<>();
			if (i % 3 != 0) {// 先经班主任同意
				approvers.add(approver("3", "王班主任", "30", "同意", String.format("2024-05-%02d 09:00", day)));
			}
			if (i % 3 == 2) {
				approvers.add(approver("4", "陈主任", "30", "", String.format("2024-05-%02d 10:00", day)));
			}
			approvers.add(approver("1", "张老师", state, "10".equals(state) ? "" : "20".equals(state) ? "理由不充分" : "好好休息",
					"10".equals(state) ? "" : String.format("2024-05-%02d 11:00", day)));
			leaves.add(ErpServer.map("id", String.valueOf(101 + i), "realname", names[i],
					"avatar", "",
					"class_name", classRow.get("title"), "state", state, "leave_type", types[i % 2],
					"start_time", String.format("2024-05-%02d 08:00", day + 1),
					"end_time", String.format("2024-05-%02d 17:00", day + 1 + i % 2),
					"leave_days", String.valueOf(1 + i % 2), "cause", causes[i % causes.length],
					"addtime", String.format("2024-05-%02d 08:30", day), "approvers", approvers));
		}
		server.route("/Apply/getList", "getList", true, this::getList);
		server.route("/Apply/getDetails", "getDetails", true, this::getDetails);
		server.route("/Apply/updateStatus", "updateStatus", true, this::updateStatus);
	}

	private static Map<String, Object> approver(String teacherId, String name, String status, String reply,
			String addtime) {
		return ErpServer.map("teacher_id", teacherId, "teacher_name", name,
				"teacher_avatar", "", "status", status,
				"status_text", statusText(status), "reply", reply, "addtime", addtime);
	}

	private static String statusText(String status) {
		return "10".equals(status) ? "待审批" : "20".equals(status) ? "已驳回" : "30".equals(status) ? "已同意" : "未审批";
	}

	/** The teacher's own approver row of a request, or null. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> mine(Map<String, Object> leave, ErpServer.Teacher teacher) {
		for (Map<String, Object> row : (List<Map<String, Object>>) leave.get("approvers")) {
			if (teacher.id.equals(row.get("teacher_id"))) {
				return row;
			}
		}
		return null;
	}

	public Map<String, Object> find(String id) {
		for (Map<String, Object> leave : leaves) {
			if (leave.get("id").equals(id)) {
				return leave;
			}
		}
		return null;
	}

	private synchronized Object getList(ErpServer.Call call) {
		String state = call.get("state");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> leave : leaves) {
			Map<String, Object> mine = mine(leave, call.teacher);
			if (mine != null && ("40".equals(state) || state.equals(leave.get("state")))) {
				rows.add(ErpServer.map("id", leave.get("id"), "realname", leave.get("realname"),
						"approver_status", mine.get("status"), "approver_status_text", mine.get("status_text"),
						"addtime", leave.get("addtime")));
			}
		}
		if (rows.isEmpty()) {// 没有记录时不带 data
			return ErpServer.ok("暂无数据");
		}
		Map<String, Object> answer = ErpServer.ok("获取成功");
		answer.put("data", ErpServer.page(rows, call.getInt("nowPage", 1), PAGE_SIZE));
		return answer;
	}

	private synchronized Object getDetails(ErpServer.Call call) {
		Map<String, Object> leave = find(call.get("id"));
		if (leave == null || mine(leave, call.teacher) == null) {
			return ErpServer.fail("请假条不存在");
		}
		Map<String, Object> data = ErpServer.map();
		for (String key : new String[] { "realname", "avatar", "class_name", "state", "leave_type", "start_time",
				"end_time", "leave_days", "cause" }) {
			data.put(key, leave.get(key));
		}
		data.put("apply_info", ErpServer.map("rows", leave.get("approvers")));
		Map<String, Object> answer = ErpServer.ok("获取成功");
		answer.put("data", data);
		return answer;
	}

	private synchronized Object updateStatus(ErpServer.Call call) {
		Map<String, Object> leave = find(call.get("apply_id"));
		Map<String, Object> mine = leave == null ? null : mine(leave, call.teacher);
		String status = call.get("status");
		if (mine == null) {
			return ErpServer.fail("请假条不存在");
		}
		if (!"20".equals(status) && !"30".equals(status)) {
			return ErpServer.fail("审批状态错误");
		}
		if (!"10".equals(leave.get("state"))) {
			return ErpServer.fail("该请假条已审批");
		}
		mine.put("status", status);
		mine.put("status_text", statusText(status));
		mine.put("reply", call.get("reply"));
		mine.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		leave.put("state", status);
		return ErpServer.ok("20".equals(status) ? "已驳回" : "已同意");
	}
}
