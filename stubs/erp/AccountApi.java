package erp;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part of the school server (see ErpServer): login, SMS codes, activation, forgotten and
 * changed passwords. An SMS it "sends" is written to the console (the SMS gateway's stand-in).
 */
public class AccountApi {

	private final ErpServer server;
	private final Random random = new Random();
	/** mobile + ":" + type -> the code last sent */
	private final Map<String, String> codes = new ConcurrentHashMap<>();

	AccountApi(ErpServer server) {
		this.server = server;
		server.route("/User/login", "login", false, this::login);
		server.route("/SMSCode/sendSmsCode", "sendSmsCode", false, this::sendSmsCode);
		server.route("/UCCenter/firstLogin", "firstLogin", false, this::firstLogin);
		server.route("/UCCenter/forgetPwd", "forgetPwd", false, this::forgetPwd);
		server.route("/UCCenter/modifyPassword", "modifyPwd", true, this::modifyPassword);
	}

	/** The code last sent to this mobile for this type (what the teacher reads on the phone). */
	public String lastCode(String mobile, String type) {
		return codes.get(mobile + ":" + type);
	}

	private Object login(ErpServer.Call call) {
		ErpServer.Teacher teacher = server.teacher(call.get("username"));
		if (teacher == null || !teacher.password.equals(call.get("password")) || call.get("password").isEmpty()) {
			return ErpServer.fail("用户名或密码错误");
		}
		if (!teacher.activated) {
			return ErpServer.fail("账号未激活，请先激活");
		}
		return loggedIn(teacher, "登录成功");
	}

	private Map<String, Object> loggedIn(ErpServer.Teacher teacher, String info) {
		Map<String, Object> answer = ErpServer.ok(info);
		answer.put("token", server.newToken(teacher));
		answer.put("user_data", ErpServer.map("id", teacher.id, "name", teacher.name, "mobile", teacher.mobile));
		return answer;
	}

	private Object sendSmsCode(ErpServer.Call call) {
		String mobile = call.get("mobile");
		ErpServer.Teacher teacher = server.teacher(mobile);
		if (teacher == null || !teacher.mobile.equals(mobile)) {
			return ErpServer.fail("手机号未登记");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile + ":" + call.get("type"), code);
		System.out.println("[SMS to " + mobile + "] 验证码 " + code + " (type " + call.get("type") + ")");
		return ErpServer.ok("验证码已发送");
	}

	private boolean codeMatches(ErpServer.Call call, String type) {
		String sent = codes.get(call.get("mobile") + ":" + type);
		return sent != null && sent.equals(call.get("code"));
	}

	private Object firstLogin(ErpServer.Call call) {
		ErpServer.Teacher teacher = server.teacher(call.get("mobile"));
		if (teacher == null || !teacher.mobile.equals(call.get("mobile"))) {
			return ErpServer.fail("手机号未登记");
		}
		if (teacher.activated) {
			return ErpServer.fail("账号已激活，请直接登录");
		}
		if (!codeMatches(call, "4")) {
			return ErpServer.fail("验证码错误");
		}
		if (call.get("password").isEmpty()) {
			return ErpServer.fail("请输入密码");
		}
		teacher.password = call.get("password");
		teacher.activated = true;
		codes.remove(call.get("mobile") + ":4");
		return loggedIn(teacher, "激活成功");
	}

	private Object forgetPwd(ErpServer.Call call) {
		ErpServer.Teacher teacher = server.teacher(call.get("mobile"));
		if (teacher == null || !teacher.mobile.equals(call.get("mobile"))) {
			return ErpServer.fail("手机号未登记");
		}
		if (!codeMatches(call, "3")) {
			return ErpServer.fail("验证码错误");
		}
		if (call.get("password").isEmpty()) {
			return ErpServer.fail("请输入新密码");
		}
		teacher.password = call.get("password");
		codes.remove(call.get("mobile") + ":3");
		return ErpServer.ok("密码已重置");
	}

	private Object modifyPassword(ErpServer.Call call) {
		if (!call.teacher.password.equals(call.get("oldPwd"))) {
			return ErpServer.fail("原密码错误");
		}
		if (call.get("newPwd").isEmpty()) {
			return ErpServer.fail("请输入新密码");
		}
		call.teacher.password = call.get("newPwd");
		return ErpServer.ok("密码修改成功");
	}
}
