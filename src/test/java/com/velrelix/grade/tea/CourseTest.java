/*
 * Tests the class and teacher timetables, the whole-school timetable image and the parcelling of
 * the course model. Expected dates are computed from the current week's Monday, so the assertions
 * hold on any run day; week numbers and courses come from the server's answers. Timetable cells
 * are read as the TextView texts in each column of the custom week view. Popups are driven through
 * the shadow of DzqcStu.getInstance(). The last test points the app at an address that does not
 * answer and checks that the screens stay usable.
 */
package com.velrelix.grade.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.model.CourseRootMode;
import com.velrelix.grade.tea.ui.PhotoActivity;
import com.velrelix.grade.tea.ui.mine.CourseActivity2;
import com.velrelix.grade.tea.ui.mine.JCourseActivity2;
import com.velrelix.grade.tea.ui.view.CustomViewPager;
import com.velrelix.grade.tea.ui.view.ZoomImageView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CourseTest extends AppTest {

	/**
	 * Monday of the current ISO week, and today's number from 1 for Monday to 7 for Sunday; both
	 * are fixed when the class loads.
	 */
	private static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);
	private static final int TODAY = LocalDate.now().getDayOfWeek().getValue();

	/** The texts of the TextViews directly in a group. */
	private static List<String> texts(View group) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
			// Every child must be a TextView, or the cast fails.
			texts.add(((TextView) ((ViewGroup) group).getChildAt(i)).getText().toString());
		}
		return texts;
	}

	/** The week view's column for a day (1..7). */
	private static List<String> column(View screen, int day) {
		// Children of the week view are indexed by the day number itself, so child 0 is never read
		// as a day.
		return texts(((ViewGroup) screen.findViewById(R.id.custom)).getChildAt(day));
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks a row of the latest popup's list. */
	private void pick(int position) {
		ListView list = shadowOf(DzqcStu.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.listViewDate);
		// The row view is built by the adapter and passed with the position as both position and
		// id; settle then waits for the reload the pick sends.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	private void way(View screen, int id) {
		// img_Right opens the mode popup; id picks one of its entries, and idling runs the switch.
		screen.findViewById(R.id.img_Right).performClick();
		shadowOf(DzqcStu.getInstance()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void classTimetableShowsFirstClassAndReloadsOnPick() {
		loggedIn();
		View screen = Robolectric.buildActivity(CourseActivity2.class).setup().get().getWindow().getDecorView();
		settle();
		assertEquals("一年级一班", text(screen, R.id.tvHeadInfo));
		// Monday column of the first class: each cell is subject and place joined by a newline.
		assertEquals(List.of("语文\n一号教学楼101", "数学\n一号教学楼101"), column(screen, 1));
		assertEquals(String.format("%02d月", MONDAY.getMonthValue()), text(screen, R.id.tvMonty));
		// Day cells show two-digit days of this week; e.g. if Monday is the 3rd, day7 shows "09".
		assertEquals(String.format("%02d", MONDAY.plusDays(6).getDayOfMonth()), text(screen, R.id.day7));

		screen.findViewById(R.id.tvHeadInfo).performClick();
		pick(1);
		assertEquals("一年级二班", text(screen, R.id.tvHeadInfo));
		assertEquals(List.of("语文\n多媒体教室"), column(screen, 1));
		assertEquals(List.of("阅读\n多媒体教室"), column(screen, 7));
	}

	@Test
	public void teacherTimetableWeeksDaysTodayAndWholeSchoolImage() {
		loggedIn();
		JCourseActivity2 activity = Robolectric.buildActivity(JCourseActivity2.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		settle();
		// The server reports week 4 as the current week.
		assertEquals("当前第4周", text(screen, R.id.tvHeadInfo));
		int[] cells = {R.id.li_1, R.id.li_2, R.id.li_3, R.id.li_4, R.id.li_5, R.id.li_6, R.id.li_7};
		int blue = activity.getResources().getColor(R.color.GRB12);
		// Today's cell is coloured R.color.GRB12; TODAY - 1 turns the day number into an index
		// into cells.
		assertEquals(blue, ((ColorDrawable) screen.findViewById(cells[TODAY - 1]).getBackground()).getColor());
		// only 张老师's courses, from two classes
		assertEquals(List.of("语文\n一号教学楼101", "语文\n多媒体教室"), column(screen, 1));
		assertEquals(List.of(), column(screen, 2));

		screen.findViewById(R.id.tvHeadInfo).performClick();
		// Row 6 of the week popup is week 7, three weeks after week 4, so its Monday is MONDAY
		// plus three weeks.
		pick(6);
		assertEquals("第7周", text(screen, R.id.tvHeadInfo));
		assertEquals(String.format("%02d", MONDAY.plusWeeks(3).getDayOfMonth()), text(screen, R.id.day1));

		// Day mode hides the week grid and shows a pager of seven day pages, opened on today.
		way(screen, R.id.rl_day);
		CustomViewPager pager = screen.findViewById(R.id.custom_view_pager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.scrollPanel).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.imgBtnToday).getVisibility());
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(TODAY - 1, pager.getCurrentItem());
		screen.findViewById(R.id.li_1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(blue, ((ColorDrawable) screen.findViewById(R.id.li_1).getBackground()).getColor());
		View monday = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.custom);
		// Day pages list, per course, the section range and subject, then place, class and
		// teacher.
		assertEquals(List.of("第1-2节  语文\n地点：一号教学楼101  班级：一年级一班  老师：张老师",
				"第5-6节  语文\n地点：多媒体教室  班级：一年级二班  老师：张老师"), texts(monday));

		// The today button goes back to the current week and today's page, reloading from the
		// server.
		screen.findViewById(R.id.imgBtnToday).performClick();
		settle();
		assertEquals("当前第4周", text(screen, R.id.tvHeadInfo));
		assertEquals(TODAY - 1, pager.getCurrentItem());
		assertEquals(String.format("%02d", MONDAY.getDayOfMonth()), text(screen, R.id.day1));

		way(screen, R.id.rl_course);
		Intent photo = next(activity, PhotoActivity.class);
		// The whole-school image is opened with a URL built from the current root URL.
		assertEquals("http://127.0.0.1:" + server.port() + "/school_erp_teacher/Teacher/coursePlanImage",
				photo.getStringExtra("url"));
	}

	@Test
	public void photoLoadsTheImageAndZoomsWithTwoFingers() {
		String url = "http://127.0.0.1:" + server.port() + "/school_erp_teacher/Teacher/coursePlanImage";
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, new Intent().putExtra("url", url)).setup().get();
		ZoomImageView img = activity.findViewById(R.id.zoom_imageview);
		// The image loads asynchronously; the wait ends once the view holds a drawable.
		waitFor(() -> img.getDrawable() != null);
		assertEquals("总课表", ((TextView) activity.findViewById(R.id.tvHeadInfo)).getText().toString());
		assertEquals(320, img.getDrawable().getIntrinsicWidth());

		// Gives the view a 640×400 size so the image matrix is set and the pinch centre (320, 200)
		// lies inside it.
		img.layout(0, 0, 640, 400);
		float before = scale(img.getImageMatrix());
		long t = SystemClock.uptimeMillis();
		img.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 1, 100));
		// The second pointer goes down at index 1, with the fingers 200 px apart (x 220 and 420).
		img.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
		for (int step = 1; step <= 5; step++) {
			// The half-span grows by 40 every 20 ms, from 140 to 300, so the fingers end 600 px
			// apart, three times the start.
			img.dispatchTouchEvent(touch(t + step * 20, MotionEvent.ACTION_MOVE, 2, 100 + step * 40));
		}
		img.dispatchTouchEvent(touch(t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 300));
		// A threefold spread must more than double the horizontal scale.
		assertTrue(scale(img.getImageMatrix()) > before * 2);
	}

	private static float scale(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		// MSCALE_X is the horizontal scale among the matrix's nine values.
		return values[Matrix.MSCALE_X];
	}

	/** One finger (pointers 1) or two fingers spread horizontally around x=320, y=200. */
	private static MotionEvent touch(long time, int action, int pointers, float halfSpan) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// With one pointer only the left finger exists, at 320 - halfSpan, e.g. 319 for the
			// first down.
			coords[i].x = i == 0 ? 320 - halfSpan : 320 + halfSpan;
			coords[i].y = 200;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Pointer count with their properties and coordinates; x and y precision 1, every other
		// field 0.
		return MotionEvent.obtain(time, time, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void courseListSurvivesParcelling() {
		CourseRootMode.CourseList list = new Gson().fromJson("{\"list\":{\"static_info\":{\"now_week\":\"4\",\"now_weekday\":3,"
				+ "\"string\":[\"2025-03-03\",\"2025-03-04\"]},\"courses\":[{\"day\":2,\"sections\":\"3-4\",\"name\":\"数学\","
				+ "\"place\":\"操场\",\"class\":\"一年级一班\",\"teacher\":\"王老师\"}]}}", CourseRootMode.class).getList();
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(list, 0);
		// Rewinds so the read starts at the written object.
		parcel.setDataPosition(0);
		CourseRootMode.CourseList back = parcel.readParcelable(CourseRootMode.CourseList.class.getClassLoader());
		assertEquals("4", back.getStatic_info().getNow_week());
		assertEquals(3, back.getStatic_info().getNow_weekday());
		assertEquals(List.of("2025-03-03", "2025-03-04"), back.getStatic_info().getString());
		CourseRootMode.CourseList.Course course = back.getCourses().get(0);
		// sections "3-4" parses into start 3 and end 4, and survives the round trip together with
		// day 2.
		assertEquals(List.of(2, 3, 4), List.of(course.getDay(), course.getStartSection(), course.getEndSection()));
		assertEquals("数学 操场 一年级一班 王老师", course.getName() + " " + course.getPlace() + " " + course.getClassName() + " " + course.getTeacher());
	}

	@Test
	public void timetablesWithoutAnAnswerStayUsable() throws Exception {
		loggedIn();
		// Nothing answers at this address, so every request fails.
		Urls.ROOTURL = nowhere();
		Robolectric.buildActivity(CourseActivity2.class).setup();
		settle();
		// The loading dialog must be closed after the failure, not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		View screen = Robolectric.buildActivity(JCourseActivity2.class).setup().get().getWindow().getDecorView();
		settle();
		// Switching to rl_mondy still works and brings the week grid back.
		way(screen, R.id.rl_mondy);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollPanel).getVisibility());
	}
}
