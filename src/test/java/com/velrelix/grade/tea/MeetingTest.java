/*
 * Tests the class meeting screens against server.meeting.meetings, a list of maps. The publish
 * form takes a theme, a time from a three-column picker, several classes from a checkbox popup and
 * one place from a popup. Its checks refuse empty fields and an end section before the start. The
 * record list has two tabs: type 1 meetings without a written record and type 2 written ones.
 * Writing a record in the editor moves a meeting from the first tab to the second. A detail screen
 * whose load failed ignores taps.
 */
package com.velrelix.grade.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.ClassmeetingIssuedActivity;
import com.velrelix.grade.tea.ui.ClassmeetingRecordActivity;
import com.velrelix.grade.tea.ui.ClassmeetingRecordDetailsActivity;
import com.velrelix.grade.tea.ui.EditTheClassMeetingRecordActivity;
import com.velrelix.grade.tea.ui.mine.CourseSignActivity;
import com.velrelix.grade.tea.ui.view.swipetoloadlayout.base.OnLoadMoreListener;
import com.velrelix.grade.tea.utils.DataTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MeetingTest extends AppTest {

	/**
	 * Logs in, opens the form and calls settle() before returning it.
	 */
	private ClassmeetingIssuedActivity openForm() {
		loggedIn();
		ClassmeetingIssuedActivity form = Robolectric.buildActivity(ClassmeetingIssuedActivity.class).setup().get();
		settle();
		return form;
	}

	/** Opens the time picker, turns its three columns and confirms. */
	private void pickTime(Activity form, int day, int start, int end) {
		form.findViewById(R.id.time_class_meeting).performClick();
		((NumberPicker) form.findViewById(R.id.options1)).setValue(day);
		((NumberPicker) form.findViewById(R.id.options2)).setValue(start);
		((NumberPicker) form.findViewById(R.id.options3)).setValue(end);
		// The picker's views exist only while it is open, so after confirming, options1 can no
		// longer be found.
		form.findViewById(R.id.btnSubmit).performClick();
		assertNull(form.findViewById(R.id.options1));
	}

	/** Clicks a field that opens a popup list, picks the rows and confirms. */
	private void choose(Activity form, int field, int... positions) {
		form.findViewById(field).performClick();
		View pop = shadowOf(DzqcStu.getInstance()).getLatestPopupWindow().getContentView();
		ListView rows = (ListView) pop.findViewById(R.id.lv_classes);
		for (int p : positions) {
			// The class field is multi-select and is ticked through each row's checkbox; other
			// fields take one row by item click.
			if (field == R.id.classes_class_meeting) {
				rows.getAdapter().getView(p, null, rows).findViewById(R.id.cb_check).performClick();
			} else {
				shadowOf(rows).performItemClick(p);
			}
		}
		pop.findViewById(R.id.tvProjectConfirm).performClick();
	}

	/**
	 * Counts a class's meetings of one type. Type 1 meetings fill the first tab and type 2 the
	 * second, as the tests use them.
	 */
	private long count(String classId, int type) {
		return server.meeting.meetings.stream().filter(m -> m.get("class_id").equals(classId) && m.get("type").equals(type)).count();
	}

	@Test
	public void publishStoresMeetingForEachClass() {
		ClassmeetingIssuedActivity form = openForm();
		((EditText) form.findViewById(R.id.theme_class_meeting)).setText("诚信教育");
		// 20 days ahead: past the eight section rows
		pickTime(form, 20, 2, 3);
		// Picker values are zero-based. Day 20 is entry 20 of mouthData(), and section values 2
		// and 3 show and store as 3 and 4.
		String day = DataTimeUtils.mouthData().get(20);
		assertEquals(day + "  第3节至第4节", text(form, R.id.time_class_meeting));
		// Positions 0 and 1 are class ids 11 and 12, which are checked against the stored rows
		// below.
		choose(form, R.id.classes_class_meeting, 0, 1);
		assertEquals("一年级一班,一年级二班", text(form, R.id.classes_class_meeting));
		// Place position 1 is shown as the multimedia room and stored as place_id "22".
		choose(form, R.id.tv_class_alist, 1);
		assertEquals("多媒体教室", text(form, R.id.tv_class_alist));
		form.findViewById(R.id.publish_text).performClick();
		settle();
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Intent next = next(form, ClassmeetingRecordActivity.class);
		// The intent returned by next is used to open the record list, where the new meeting must
		// be the first row.
		ClassmeetingRecordActivity records = Robolectric.buildActivity(ClassmeetingRecordActivity.class, next).setup().get();
		settle();
		assertEquals("诚信教育", rowTitle(rows(records), 0));
		// One meeting is stored for each ticked class, and each new one has type 1.
		for (String classId : new String[] { "11", "12" }) {
			Map<String, Object> m = server.meeting.meetings.stream()
					.filter(r -> r.get("title").equals("诚信教育") && r.get("class_id").equals(classId)).findFirst().get();
			assertEquals(day, m.get("run_day"));
			assertEquals("3", m.get("start_section"));
			assertEquals("4", m.get("end_section"));
			assertEquals("22", m.get("place_id"));
			assertEquals(1, m.get("type"));
		}
	}

	@Test
	public void emptyFieldsAndEndBeforeStartAreRefused() {
		ClassmeetingIssuedActivity form = openForm();
		// Baseline count, so the end can show that nothing was stored.
		int before = server.meeting.meetings.size();
		form.findViewById(R.id.publish_text).performClick();
		assertEquals("请填写班会主题", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.theme_class_meeting)).setText("主题");
		form.findViewById(R.id.publish_text).performClick();
		assertEquals("请选择班会时间", ShadowToast.getTextOfLatestToast());
		// End value 1 before start value 4 is refused with a toast and leaves the time field
		// empty.
		pickTime(form, 0, 4, 1);
		assertEquals("结束节次不能小于开始节次", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(form, R.id.time_class_meeting));
		// The same section for start and end is accepted.
		pickTime(form, 0, 1, 1);
		form.findViewById(R.id.publish_text).performClick();
		// The checks run theme, time, classes, then place, each with its own toast.
		assertEquals("请选择班会班级", ShadowToast.getTextOfLatestToast());
		choose(form, R.id.classes_class_meeting, 0);
		form.findViewById(R.id.publish_text).performClick();
		assertEquals("请选择班会地点", ShadowToast.getTextOfLatestToast());
		settle();
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(before, server.meeting.meetings.size());
	}

	private ClassmeetingRecordActivity openRecords() {
		loggedIn();
		ClassmeetingRecordActivity records = Robolectric.buildActivity(ClassmeetingRecordActivity.class).setup().get();
		settle();
		return records;
	}

	private ListView rows(Activity records) {
		return (ListView) records.findViewById(R.id.swipe_target);
	}

	/**
	 * Inflates a row through the adapter and reads its title.
	 */
	private String rowTitle(ListView rows, int position) {
		return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void recordTabsSwitchClassAndShowWrittenMeeting() {
		ClassmeetingRecordActivity records = openRecords();
		// The first tab lists class 11's type 1 meetings; the radio button switches to its type 2
		// meetings.
		assertEquals(count("11", 1), rows(records).getAdapter().getCount());
		records.findViewById(R.id.rb_ok_relatvie).performClick();
		settle();
		assertEquals(count("11", 2), rows(records).getAdapter().getCount());
		assertEquals("安全教育主题班会", rowTitle(rows(records), rows(records).getAdapter().getCount() - 1));

		// 一年级二班：一条已记录，带考勤
		pickClass(records, 1);
		// The second class has one meeting, already written.
		assertEquals(1, rows(records).getAdapter().getCount());
		assertEquals("垃圾分类知识竞赛", rowTitle(rows(records), 0));

		shadowOf(rows(records)).performItemClick(0);
		Intent open = shadowOf(records).getNextStartedActivity();
		// A written meeting opens its detail with mark "2".
		assertEquals("2", open.getStringExtra("mark"));
		ClassmeetingRecordDetailsActivity detail = Robolectric.buildActivity(ClassmeetingRecordDetailsActivity.class, open).setup().get();
		settle();
		assertEquals("一年级二班", text(detail, R.id.titleText_down));
		assertEquals("垃圾分类知识竞赛", text(detail, R.id.title));
		assertEquals("多媒体教室", text(detail, R.id.theme_class_meeting));
		assertEquals("2025-03-18", text(detail, R.id.time_class_meeting));
		assertEquals("第2节-第2节", text(detail, R.id.time_class));
		assertEquals("4人", text(detail, R.id.notarrived));
		assertEquals("2人", text(detail, R.id.arrived));
		assertEquals("50%", text(detail, R.id.attendance_tv));
		assertEquals("以小组竞赛形式进行，气氛热烈。", text(detail, R.id.tv_edit_class_details));
		// The edit control is hidden for a meeting that already has a record.
		assertEquals(View.GONE, detail.findViewById(R.id.edit_meeting_linear).getVisibility());
		detail.findViewById(R.id.rl_meeting_name).performClick();
		Intent sign = next(detail, CourseSignActivity.class);
		// The sign screen opens with mark "3" and this meeting's id.
		assertEquals("3", sign.getStringExtra("mark"));
		assertEquals("302", sign.getStringExtra("id"));

		// 二年级一班没有班会
		pickClass(records, 2);
		// The third class has no meetings, so the empty view shows.
		assertEquals(View.VISIBLE, records.findViewById(R.id.li_Empty).getVisibility());
	}

	private void pickClass(Activity records, int position) {
		records.findViewById(R.id.rightText).performClick();
		// The class popup is the latest popup window recorded for the DzqcStu instance; its
		// listViewDate list takes the pick.
		shadowOf((ListView) shadowOf(DzqcStu.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.listViewDate)).performItemClick(position);
		settle();
	}

	@Test
	public void writingTheRecordMovesMeetingToSecondTab() {
		// 13 unwritten meetings of 一年级一班
		Map<String, Object> model = server.meeting.meetings.stream()
				.filter(m -> m.get("class_id").equals("11") && m.get("type").equals(1)).findFirst().get();
		List<Map<String, Object>> added = new ArrayList<>();
		// Copies the first type 1 row of class 11 under new ids and titles until 13 exist, so the
		// first tab needs two pages.
		while (count("11", 1) < 13) {
			// Each copy is a new HashMap, so setting its id and title leaves the model row
			// unchanged.
			Map<String, Object> m = new HashMap<>(model);
			m.put("id", "90" + added.size());
			m.put("title", "班会" + added.size());
			added.add(m);
			server.meeting.meetings.add(m);
		}
		try {
			writeAfterPullUp();
		} finally {
			// The copies are removed in finally, so they leave the shared list even when an
			// assertion fails.
			server.meeting.meetings.removeAll(added);
		}
	}

	private void writeAfterPullUp() {
		ClassmeetingRecordActivity records = openRecords();
		// 13 meetings give 10 rows on the first page and 13 after load more.
		assertEquals(10, rows(records).getAdapter().getCount());
		((OnLoadMoreListener) records.getSupportFragmentManager().findFragmentById(R.id.fl_main)).onLoadMore();
		settle();
		assertEquals(13, rows(records).getAdapter().getCount());
		String title = rowTitle(rows(records), 0);
		// The second title is kept, because it must move to the top once the first meeting is
		// written.
		String second = rowTitle(rows(records), 1);
		shadowOf(rows(records)).performItemClick(0);
		ClassmeetingRecordDetailsActivity detail = Robolectric
				.buildActivity(ClassmeetingRecordDetailsActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
		settle();
		assertEquals(title, text(detail, R.id.title));
		// An unwritten meeting hides the record section and offers the edit control.
		assertEquals(View.GONE, detail.findViewById(R.id.classmeetingrecord).getVisibility());
		detail.findViewById(R.id.edit_meeting_linear).performClick();
		Intent edit = next(detail, EditTheClassMeetingRecordActivity.class);

		EditTheClassMeetingRecordActivity editor = Robolectric.buildActivity(EditTheClassMeetingRecordActivity.class, edit).setup().get();
		editor.findViewById(R.id.rightText).performClick();
		// Saving an empty record is refused with a toast.
		assertEquals("请填写班会内容记录！！", ShadowToast.getTextOfLatestToast());
		((EditText) editor.findViewById(R.id.classmeetingrecordcontent)).setText("同学们积极发言。");
		editor.findViewById(R.id.rightText).performClick();
		settle();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		settle();// 广播重新加载第一个选项卡的第一页
		// 12 unwritten meetings remain, so the reloaded first page shows 10, headed by the former
		// second row.
		assertEquals(10, rows(records).getAdapter().getCount());
		assertEquals(second, rowTitle(rows(records), 0));
		Map<String, Object> m = server.meeting.meetings.stream().filter(r -> r.get("id").equals(edit.getStringExtra("id"))).findFirst().get();
		// The stored meeting now has type 2 and the saved text in teacher_record.
		assertEquals(2, m.get("type"));
		assertEquals("同学们积极发言。", m.get("teacher_record"));

		records.findViewById(R.id.rb_ok_relatvie).performClick();
		settle();
		// The written meeting is now first on the second tab.
		assertEquals(title, rowTitle(rows(records), 0));
	}

	@Test
	public void tapsOnARecordThatFailedToLoadDoNothing() throws Exception {
		loggedIn();
		// The root points at nowhere(), so the detail request fails.
		Urls.ROOTURL = nowhere();
		Intent open = new Intent().putExtra("mark", "1").putExtra("id", "301");
		ClassmeetingRecordDetailsActivity detail = Robolectric.buildActivity(ClassmeetingRecordDetailsActivity.class, open).setup().get();
		settle();
		detail.findViewById(R.id.rl_meeting_name).performClick();
		detail.findViewById(R.id.edit_meeting_linear).performClick();
		// After the failed load, neither tap starts a screen, and the detail stays open.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertFalse(detail.isFinishing());
	}
}
