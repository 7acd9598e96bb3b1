/*
 * Drives the teacher app's notice and activity screens under Robolectric and checks what they
 * leave in server.events. The publish tests fill the form, tick classes in its popup and compare
 * the stored rows for each class id. The list tests page, refresh and switch class, and a detail
 * test matches the shown fields to a stored notice. The last test points the root address at
 * nowhere() for one page request. Each test logs in through loggedIn() first and calls settle()
 * after every action that sends a request, before asserting.
 */
package com.velrelix.grade.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.EventActivity;
import com.velrelix.grade.tea.ui.EventDetialActivity;
import com.velrelix.grade.tea.ui.EventListActivity;
import com.velrelix.grade.tea.ui.view.swipetoloadlayout.base.SwipeToLoadLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EventTest extends AppTest {

	/**
	 * Opens the publish form with the given mark extra. As the first test shows, "2" gives the
	 * notice form and null gives the activity form.
	 */
	private EventActivity openForm(String mark) {
		loggedIn();
		EventActivity form = Robolectric.buildActivity(EventActivity.class, new Intent().putExtra("mark", mark)).setup().get();
		settle();
		return form;
	}

	/** Opens the class field's popup and ticks the rows at the given positions. */
	private void tick(EventActivity form, int... positions) {
		form.findViewById(R.id.et_select_class).performClick();
		// The class popup is taken as the latest popup window recorded for the DzqcStu instance,
		// so this lookup must follow the click that opened it.
		View pop = shadowOf(DzqcStu.getInstance()).getLatestPopupWindow().getContentView();
		ListView classes = (ListView) pop.findViewById(R.id.lv_classes);
		for (int p : positions) {
			// Positions are list positions, so 0 and 2 tick the first and third class; each row is
			// inflated through the adapter and its checkbox clicked.
			classes.getAdapter().getView(p, null, classes).findViewById(R.id.cb_check).performClick();
		}
		pop.findViewById(R.id.tvProjectConfirm).performClick();
	}

	/**
	 * Fills the title and content (the content is the title plus a fixed suffix), ticks the
	 * classes and publishes. The list screen must then open with the same mark, and the success
	 * toast must show.
	 */
	private void publish(EventActivity form, String mark, String title, int... positions) {
		((EditText) form.findViewById(R.id.event_input_name)).setText(title);
		((EditText) form.findViewById(R.id.event_presentations)).setText(title + "的内容");
		tick(form, positions);
		form.findViewById(R.id.publish_text).performClick();
		settle();
		Intent next = next(form, EventListActivity.class);
		assertEquals(mark, next.getStringExtra("mark"));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Counts rows that match both title and class id, in the notice store when notice is true and
	 * the activity store otherwise. A result of 1 means exactly one row for that class; 0 means
	 * the class got none.
	 */
	private long stored(boolean notice, String title, String classId) {
		return server.events.records(notice).stream()
				.filter(r -> r.get("title").equals(title) && r.get("class_id").equals(classId)).count();
	}

	@Test
	public void publishNoticeAndActivityToTickedClasses() {
		EventActivity form = openForm("2");
		assertEquals("发布公告", ((TextView) form.findViewById(R.id.titleText)).getText().toString());
		publish(form, "2", "运动会通知", 0, 2);
		// The class field joins the ticked class names with commas, in list order.
		assertEquals("一年级一班,二年级一班", ((TextView) form.findViewById(R.id.et_select_class)).getText().toString());
		// Positions 0 and 2 are class ids 11 and 13, so class 12 must have no row for this notice.
		assertEquals(1, stored(true, "运动会通知", "11"));
		assertEquals(1, stored(true, "运动会通知", "13"));
		assertEquals(0, stored(true, "运动会通知", "12"));

		// A null mark publishes an activity, so its rows land in the activity store and none in
		// the notice store.
		publish(openForm(null), null, "读书节", 1, 2);
		assertEquals(1, stored(false, "读书节", "12"));
		assertEquals(1, stored(false, "读书节", "13"));
		assertEquals(0, stored(true, "读书节", "12"));
	}

	@Test
	public void emptyFieldsAreRefused() {
		EventActivity form = openForm("2");
		// Baseline count, so the end can show that no refused click stored anything.
		int before = server.events.records(true).size();
		form.findViewById(R.id.publish_text).performClick();
		// The checks run title first, then class, then content, and each stops the publish with
		// its own toast.
		assertEquals("请填写标题！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.event_input_name)).setText("标题");
		form.findViewById(R.id.publish_text).performClick();
		assertEquals("请选择班级！", ShadowToast.getTextOfLatestToast());
		tick(form, 0);
		form.findViewById(R.id.publish_text).performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		settle();
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(before, server.events.records(true).size());
	}

	@Test
	public void listPagesAndSwitchesClass() {
		loggedIn();
		EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
		settle();
		ListView rows = (ListView) list.findViewById(R.id.swipe_target);
		View empty = list.findViewById(R.id.li_Empty);
		// 一年级一班 has 20 activities: two full pages, newest first
		assertEquals(10, rows.getAdapter().getCount());
		assertEquals("春季运动会筹备第20次", title(rows, 0));
		list.onLoadMore();
		settle();
		assertEquals(20, rows.getAdapter().getCount());
		assertEquals("春季运动会筹备第1次", title(rows, 19));
		list.onLoadMore();
		settle();
		assertEquals("没有更多记录", ShadowToast.getTextOfLatestToast());
		assertEquals(20, rows.getAdapter().getCount());
		assertEquals(View.GONE, empty.getVisibility());
		// Refresh drops the loaded pages and shows only the first 10 again.
		list.onRefresh();
		settle();
		assertEquals(10, rows.getAdapter().getCount());

		// 一年级二班 has no notices; 二年级一班 has some
		list = Robolectric.buildActivity(EventListActivity.class, new Intent().putExtra("mark", "2")).setup().get();
		settle();
		assertEquals("公告列表", ((TextView) list.findViewById(R.id.titleText)).getText().toString());
		// Popup position 1 is a class with no notices, so the empty view replaces the swipe
		// layout.
		pickClass(list, 1);
		assertEquals(View.VISIBLE, list.findViewById(R.id.li_Empty).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.refresh).getVisibility());
		pickClass(list, 2);
		// rows still belongs to the first list screen, so it is fetched again from the new one.
		rows = (ListView) list.findViewById(R.id.swipe_target);
		assertEquals(View.GONE, list.findViewById(R.id.li_Empty).getVisibility());
		assertEquals("体检通知", title(rows, rows.getAdapter().getCount() - 1));

		// a row opens its detail
		shadowOf(rows).performItemClick(0);
		Intent detail = next(list, EventDetialActivity.class);
		assertEquals("二年级一班", detail.getStringExtra("className"));
	}

	private void pickClass(EventListActivity list, int position) {
		list.findViewById(R.id.rightText).performClick();
		PopupWindow pop = shadowOf(DzqcStu.getInstance()).getLatestPopupWindow();
		shadowOf((ListView) pop.getContentView().findViewById(R.id.listViewDate)).performItemClick(position);
		settle();
	}

	/**
	 * Inflates the row at the position through the adapter and reads its title, so rows that are
	 * not laid out can still be checked.
	 */
	private String title(ListView rows, int position) {
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(R.id.tvTitle)).getText().toString();
	}

	@Test
	public void detailShowsTitleContentAndTime() {
		loggedIn();
		List<Map<String, Object>> notices = server.events.records(true);
		// The first stored notice supplies the id passed to the detail screen and the expected
		// content and time.
		Map<String, Object> notice = notices.get(0);
		Intent intent = new Intent().putExtra("mark", "2").putExtra("id", (String) notice.get("id"))
				.putExtra("className", "一年级一班");
		EventDetialActivity detail = Robolectric.buildActivity(EventDetialActivity.class, intent).setup().get();
		settle();
		assertEquals("寒假放假通知", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		assertEquals(notice.get("content"), ((TextView) detail.findViewById(R.id.tv_edit_class_details)).getText().toString());
		// addtime holds seconds, so it is multiplied by 1000 and formatted with the pattern the
		// screen shows, in the JVM's default time zone.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong((String) notice.get("addtime")) * 1000));
		assertEquals(time, ((TextView) detail.findViewById(R.id.time)).getText().toString());
		assertTrue(time.startsWith("2025-01-0"));
		assertEquals("一年级一班", ((TextView) detail.findViewById(R.id.titleText_down)).getText().toString());
	}

	@Test
	public void failedPageStopsTheSpinnerAndIsAskedAgain() throws Exception {
		loggedIn();
		EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
		settle();
		SwipeToLoadLayout refresh = (SwipeToLoadLayout) list.findViewById(R.id.refresh);
		// The working root is saved so it can be restored before the retry.
		String root = Urls.ROOTURL;
		Urls.ROOTURL = nowhere();
		refresh.setLoadingMore(true);// 上拉时布局先标记加载中，再通知页面
		// With the root set to nowhere(), this second-page request fails.
		list.onLoadMore();
		settle();
		Urls.ROOTURL = root;
		// The failed request must clear the loading flag set above.
		assertFalse(refresh.isLoadingMore());
		list.onLoadMore();
		settle();
		// Had the failure moved on a page, the retry would ask for the empty third page and the
		// count would stay 10. Reaching 20 shows page two was asked again.
		assertEquals(20, ((ListView) list.findViewById(R.id.swipe_target)).getAdapter().getCount());
	}
}
