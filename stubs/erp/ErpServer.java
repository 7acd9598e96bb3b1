package erp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velrelix.grade.tea.utils.SignUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the school management server (the real one cannot be had). A small working
 * replacement on the JDK's HTTP server, bound to 127.0.0.1, data in memory and seeded at start.
 * It checks each signed GET request's secret_key (the app's SignUtils over the parameters, the signing
 * function name and the secret that HttpRequest names) and, where a login is needed, its token
 * (status -1 when unknown). Each part of the API is registered by its own class (AccountApi, ...).
 * Start it alone with: java -cp target/classes erp.ErpServer [port]   (default 8080)
 */
public class ErpServer {

	/** The secret that the app's HttpRequest signs with. */
	public static final String SECRET = "YOUR_SIGN_SECRET";
	public static final String BLOCK = "/school_erp_teacher";

	/** One endpoint: answers a Map (sent as JSON), a String (sent as an HTML page) or byte[] (a PNG). */
	public interface Api {
		Object answer(Call call) throws Exception;
	}

	/** A request: its parameters (without secret_key and token) and the teacher its token names. */
	public static class Call {
		public final Map<String, String> params;
		public final Teacher teacher;

		Call(Map<String, String> params, Teacher teacher) {
			this.params = params;
			this.teacher = teacher;
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int getInt(String name, int otherwise) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}
	}

	public static class Teacher {
		public final String id, username, mobile, name, school;
		public String password;
		public boolean activated;

		Teacher(String id, String username, String mobile, String password, String name, String school,
				boolean activated) {
			this.id = id;
			this.username = username;
			this.mobile = mobile;
			this.password = password;
			this.name = name;
			this.school = school;
			this.activated = activated;
		}
	}

	private static class Route {
		final String fun;
		final boolean needsToken;
		final Api api;

		Route(String fun, boolean needsToken, Api api) {
			this.fun = fun;
			this.needsToken = needsToken;
			this.api = api;
		}
	}

	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	private final HttpServer http;

	/** Seeded data shared by the parts of the API. */
	public final List<Teacher> teachers = new ArrayList<>();
	public final Map<String, Teacher> tokens = new ConcurrentHashMap<>();
	/** Class rows: id, title, teachers (the ids of the teachers who teach it). */
	public final List<Map<String, Object>> classes = new ArrayList<>();
	/** Place rows: id, title. */
	public final List<Map<String, Object>> places = new ArrayList<>();

	public final AccountApi account;
	public final ApprovalApi approvals;
	public final EventApi events;
	public final MeetingApi meeting;

	private ErpServer(int port) throws IOException {
		teachers.add(new Teacher("1", "zhanglaoshi", "13800000001", "123456", "张老师", "第一实验学校", true));
		teachers.add(new Teacher("2", "lilaoshi", "13800000002", "", "李老师", "第一实验学校", false));
		classes.add(map("id", "11", "title", "一年级一班", "teachers", List.of("1")));
		classes.add(map("id", "12", "title", "一年级二班", "teachers", List.of("1", "2")));
		classes.add(map("id", "13", "title", "二年级一班", "teachers", List.of("1", "2")));
		places.add(map("id", "21", "title", "一号教学楼101"));
		places.add(map("id", "22", "title", "多媒体教室"));
		places.add(map("id", "23", "title", "操场"));

		account = new AccountApi(this);
		new HomeApi(this);
		approvals = new ApprovalApi(this);
		events = new EventApi(this);
		meeting = new MeetingApi(this);
		new CourseApi(this);
		new SignApi(this);

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the server on 127.0.0.1; port 0 takes any free port. */
	public static ErpServer start(int port) throws IOException {
		return new ErpServer(port);
	}

	public static void main(String[] args) throws IOException {
		ErpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("school server stand-in on http://127.0.0.1:" + server.port()
				+ "  (teacher zhanglaoshi / 123456; not yet activated: 13800000002)");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/**
	 * Registers an endpoint under BLOCK + path. fun is the signing function name the app passes
	 * (null: the request is not signed, e.g. a page for the WebView); needsToken: a known token is
	 * required.
	 */
	public void route(String path, String fun, boolean needsToken, Api api) {
		routes.put(BLOCK + path, new Route(fun, needsToken, api));
	}

	public Teacher teacher(String username) {
		for (Teacher t : teachers) {
			if (t.username.equals(username) || t.mobile.equals(username)) {
				return t;
			}
		}
		return null;
	}

	/** Logs the teacher in: a new token that names it. */
	public String newToken(Teacher teacher) {
		String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + teacher.id;
		tokens.put(token, teacher);
		return token;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Object answer;
		try {
			answer = dispatch(exchange);
		} catch (Exception e) {
			e.printStackTrace();
			answer = fail("服务器错误：" + e);
		}
		byte[] body;
		String type;
		if (answer instanceof byte[]) {
			body = (byte[]) answer;
			type = "image/png";
		} else if (answer instanceof String) {
			body = ((String) answer).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			body = json(answer).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object dispatch(HttpExchange exchange) throws Exception {
		Route route = routes.get(exchange.getRequestURI().getPath());
		if (route == null) {
			return fail("没有这个接口：" + exchange.getRequestURI().getPath());
		}
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		boolean post = "POST".equals(exchange.getRequestMethod());
		if (post) {
			params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		}
		String secretKey = params.remove("secret_key");
		String token = params.remove("token");
		// the app signs its GET requests; its POST branch sends the form alone
		if (route.fun != null && !post
				&& !SignUtils.signTopRequest(params, SECRET, "MD5", route.fun).equals(secretKey)) {
			return fail("签名错误");
		}
		Teacher teacher = token == null ? null : tokens.get(token);
		if (route.needsToken && teacher == null) {
			return map("status", -1, "info", "登录已失效，请重新登录", "token", "");
		}
		Object answer = route.api.answer(new Call(params, teacher));
		if (answer instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Object> m = (Map<String, Object>) answer;
			m.putIfAbsent("token", token == null ? "" : token);
		}
		return answer;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new LinkedHashMap<>();
		if (query == null || query.isEmpty()) {
			return params;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	/** An ordered map from key, value, key, value, ... */
	public static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	public static Map<String, Object> ok(String info) {
		return map("status", 1, "info", info);
	}

	public static Map<String, Object> fail(String info) {
		return map("status", 0, "info", info);
	}

	/** A page of rows: rows nowPage (from 1) of size pageSize, with the total as text. */
	public static Map<String, Object> page(List<?> rows, int nowPage, int pageSize) {
		int from = Math.min(rows.size(), Math.max(0, (nowPage - 1) * pageSize));
		int to = Math.min(rows.size(), from + pageSize);
		return map("total", String.valueOf(rows.size()), "rows", new ArrayList<>(rows.subList(from, to)));
	}

	public static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object item : (List<?>) value) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				write(sb, item);
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			sb.append('"');
			for (char c : value.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
