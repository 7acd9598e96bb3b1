package erp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * STAND-IN part of the school server (see ErpServer): the home screen's menu list, the teacher's
 * base data, the app version check, and the menu icons the menu rows name (plain coloured squares).
 */
class HomeApi {

	private final ErpServer server;
	/** Menu rows: id, name, action, colour (of its icon). */
	private final List<Map<String, Object>> menus = new ArrayList<>();
	/** Published app versions: version, channel, content, url. */
	private final List<Map<String, Object>> versions = new ArrayList<>();

	HomeApi(ErpServer server) {
		this.server = server;
		menu("1", "开班会", "kaibanhui", 0x2D9BF0);
		menu("2", "公告", "gonggao", 0xF5A623);
		menu("3", "活动", "huodong", 0x2DB36A);
		menu("4", "我的课表", "kechengbiao_j", 0x8E6CEF);
		menu("5", "班级课表", "kechengbiao", 0x1FB5AD);
		menu("6", "审批", "shenpi", 0xE64340);
		menu("7", "点名", "dianming", 0xF06292);
		versions.add(ErpServer.map("version", "0.9", "channel", "1", "content", "首个版本",
				"url", "http://127.0.0.1/apk/teacher-0.9.apk"));
		versions.add(ErpServer.map("version", "1.0", "channel", "1", "content", "新增课堂点名、班会记录",
				"url", "http://127.0.0.1/apk/teacher-1.0.apk"));
		server.route("/My/menuList", "menuList", true, this::menuList);
		server.route("/User/myBaseData", "myBaseData", true, this::myBaseData);
		server.route("/AppVersion/chkUpdate", "appVersion", false, this::chkUpdate);
		server.route("/Public/menuIcon", null, false, this::menuIcon);
	}

	private void menu(String id, String name, String action, int colour) {
		menus.add(ErpServer.map("id", id, "name", name, "action", action, "colour", colour));
	}

	private Object menuList(ErpServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> menu : menus) {
			rows.add(ErpServer.map("id", menu.get("id"), "name", menu.get("name"), "action", menu.get("action"),
					"icon", "http://127.0.0.1:" + server.port() + ErpServer.BLOCK + "/Public/menuIcon?action="
							+ menu.get("action")));
		}
		Map<String, Object> answer = ErpServer.ok("获取成功");
		answer.put("list", ErpServer.map("total", String.valueOf(rows.size()), "rows", rows));
		return answer;
	}

	private Object myBaseData(ErpServer.Call call) {
		ErpServer.Teacher t = call.teacher;
		Map<String, Object> answer = ErpServer.ok("获取成功");
		answer.put("user", ErpServer.map("id", t.id, "name", t.name, "mobile", t.mobile, "university", t.school));
		return answer;
	}

	/** The newest version of the channel, when it is newer than the one sent. */
	private Object chkUpdate(ErpServer.Call call) {
		Map<String, Object> newest = null;
		for (Map<String, Object> v : versions) {
			if (v.get("channel").equals(call.get("channel"))
					&& compare((String) v.get("version"), call.get("version")) > 0
					&& (newest == null || compare((String) v.get("version"), (String) newest.get("version")) > 0)) {
				newest = v;
			}
		}
		if (newest == null) {
			return ErpServer.map("status", 0, "info", "已是最新版本");
		}
		Map<String, Object> answer = ErpServer.ok("发现新版本");
		answer.put("data", ErpServer.map("version", newest.get("version"), "content", newest.get("content"),
				"url", newest.get("url")));
		return answer;
	}

	/** Compares dotted version names part by part (numbers; a missing part counts as 0). */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Object menuIcon(ErpServer.Call call) throws Exception {
		for (Map<String, Object> menu : menus) {
			if (menu.get("action").equals(call.get("action"))) {
				BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 48; x++) {
					for (int y = 0; y < 48; y++) {
						image.setRGB(x, y, (Integer) menu.get("colour"));
					}
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "png", out);
				return out.toByteArray();
			}
		}
		return null;
	}
}
