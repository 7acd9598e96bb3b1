package erp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * STAND-IN part of the school server (see ErpServer): timetables. A week of courses (the same every
 * week of the term) per class; a class's timetable, the logged-in teacher's timetable for a week of
 * the term, and the whole-school timetable image (a plain placeholder PNG). The term starts on the
 * Monday three weeks before this week, so this week is week 4 of 20.
 */
class CourseApi {

	static final int WEEKS = 20;

	private final ErpServer server;
	/** Course rows: class_id, day (1..7), sections ("1-2"), name, place, class, teacher. */
	private final List<Map<String, Object>> courses = new ArrayList<>();
	/** Monday of week 1. */
	private final LocalDate termStart;

	CourseApi(ErpServer server) {
		this.server = server;
		termStart = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(3);
		// 一年级一班
		course("11", 1, "1-2", "语文", "一号教学楼101", "张老师");
		course("11", 1, "3-4", "数学", "一号教学楼101", "王老师");
		course("11", 2, "1-2", "英语", "一号教学楼101", "刘老师");
		course("11", 3, "3-4", "语文", "一号教学楼101", "张老师");
		course("11", 4, "5-6", "体育", "操场", "赵老师");
		course("11", 5, "1-2", "语文", "一号教学楼101", "张老师");
		course("11", 6, "3-4", "兴趣小组", "多媒体教室", "王老师");
		// 一年级二班
		course("12", 1, "5-6", "语文", "多媒体教室", "张老师");
		course("12", 2, "3-4", "数学", "多媒体教室", "王老师");
		course("12", 4, "1-2", "语文", "多媒体教室", "张老师");
		course("12", 7, "1-2", "阅读", "多媒体教室", "张老师");
		// 二年级一班
		course("13", 2, "5-6", "数学", "一号教学楼101", "王老师");
		course("13", 3, "1-2", "英语", "一号教学楼101", "刘老师");
		course("13", 5, "7-8", "科学", "多媒体教室", "王老师");
		server.route("/CoursePlan/getCoursePlan", "getCoursePlan", true, this::getCoursePlan);
		server.route("/Teacher/teacherCoursePlan", "teacherCoursePlan", true, this::teacherCoursePlan);
		server.route("/Teacher/coursePlanImage", null, false, this::coursePlanImage);
	}

	private void course(String classId, int day, String sections, String name, String place, String teacher) {
		String title = "";
		for (Map<String, Object> c : server.classes) {
			if (c.get("id").equals(classId)) {
				title = (String) c.get("title");
			}
		}
		courses.add(ErpServer.map("class_id", classId, "day", day, "sections", sections, "name", name,
				"place", place, "class", title, "teacher", teacher));
	}

	/** This week's number in the term. */
	private int nowWeek() {
		return (int) ((LocalDate.now().toEpochDay() - termStart.toEpochDay()) / 7) + 1;
	}

	/** The list answer for one week: static_info (now, and the week's dates) and the courses. */
	private Map<String, Object> week(int week, List<Map<String, Object>> rows) {
		List<String> dates = new ArrayList<>();
		for (int d = 0; d < 7; d++) {
			dates.add(termStart.plusDays((week - 1) * 7L + d).toString());
		}
		Map<String, Object> answer = ErpServer.ok("获取成功");
		answer.put("list", ErpServer.map("static_info", ErpServer.map("now_week", String.valueOf(nowWeek()),
				"now_weekday", LocalDate.now().getDayOfWeek().getValue(), "string", dates), "courses", rows));
		return answer;
	}

	private Object getCoursePlan(ErpServer.Call call) {
		List<Map<String, Object>> rows = new ArrayList<>();
		boolean known = false;
		for (Map<String, Object> c : server.classes) {
			known |= c.get("id").equals(call.get("class_id"));
		}
		if (!known) {
			return ErpServer.fail("没有这个班级");
		}
		for (Map<String, Object> c : courses) {
			if (c.get("class_id").equals(call.get("class_id"))) {
				rows.add(c);
			}
		}
		return week(nowWeek(), rows);
	}

	/**
	 * total=1: the whole-school timetable image's address. Otherwise the teacher's courses for a
	 * week: this week when is_today is 1, else week weeknum (1..20).
	 */
	private Object teacherCoursePlan(ErpServer.Call call) {
		if (call.get("total").equals("1")) {
			Map<String, Object> answer = ErpServer.ok("获取成功");
			answer.put("course_plan", "http://127.0.0.1:" + server.port() + ErpServer.BLOCK + "/Teacher/coursePlanImage");
			return answer;
		}
		int week = call.get("is_today").equals("1") ? nowWeek() : call.getInt("weeknum", 0);
		if (week < 1 || week > WEEKS) {
			return ErpServer.fail("没有这一周");
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> c : courses) {
			if (c.get("teacher").equals(call.teacher.name)) {
				rows.add(c);
			}
		}
		return week(week, rows);
	}

	private Object coursePlanImage(ErpServer.Call call) throws Exception {
		BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x++) {
			for (int y = 0; y < 200; y++) {
				image.setRGB(x, y, 0xDDEEFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
