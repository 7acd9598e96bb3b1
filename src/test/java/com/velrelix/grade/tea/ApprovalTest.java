/*
 * Tests the leave-approval screens: a four-tab pager of request lists, pull-to-refresh and
 * load-more paging, the detail screen, and the comment screen that sends a decision. Requests are
 * the maps in server.approvals.leaves, so expected counts and rows are computed from that list.
 * Each decision is checked both on the server map and in the reloaded list. Touch helpers feed
 * synthetic MotionEvents and advance the looper clock so that drags, scrolls and layouts finish as
 * on a device. The test that shrinks the server list restores it in finally.
 */
package com.velrelix.grade.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.velrelix.grade.tea.fragment.NoApprovalFragement;
import com.velrelix.grade.tea.http.HttpRequest;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.ApprovalActivity;
import com.velrelix.grade.tea.ui.bean.LeaveBean;
import com.velrelix.grade.tea.ui.message.FillCommentActivity;
import com.velrelix.grade.tea.ui.message.LeaveDetialActivity;
import com.velrelix.grade.tea.ui.view.swipetoloadlayout.base.SwipeToLoadLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ApprovalTest extends AppTest {

	private ApprovalActivity open() {
		loggedIn();
		ApprovalActivity activity = Robolectric.buildActivity(ApprovalActivity.class).setup().get();
		// Waits for the first page of the first tab to arrive before the screen is handed back.
		settle();
		return activity;
	}

	/** The pager's page at index. */
	private NoApprovalFragement fragment(ApprovalActivity activity, int index) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.approval_view);
		// Every page of this pager is cast to NoApprovalFragement; page then reads the ListView
		// from its view.
		return (NoApprovalFragement) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	private ListView page(ApprovalActivity activity, int index) {
		return (ListView) fragment(activity, index).getView().findViewById(R.id.swipe_target);
	}

	private LeaveBean.DataBean.RowsBean row(ListView list, int position) {
		return (LeaveBean.DataBean.RowsBean) list.getAdapter().getItem(position);
	}

	/** How many of the seeded requests are in the state (40: all). */
	private long stored(String state) {
		// "40" matches every request; any other state counts requests whose "state" equals it,
		// e.g. stored("10") is the number waiting.
		return server.approvals.leaves.stream().filter(l -> "40".equals(state) || state.equals(l.get("state"))).count();
	}

	/** Lets the screen lay itself out (the frames the looper would draw). */
	private void frame() {
		// Advances the looper clock by 100 ms, running posted and delayed work due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Lets the pager's scroll end: time passes and the screen draws its frames. */
	private void scrolled(ApprovalActivity activity) {
		View root = activity.getWindow().getDecorView();
		for (int i = 0; i < 10; i++) {
			frame();
			// Drawing the decor view into a throwaway bitmap runs the draw pass in which the pager
			// moves its scroll. Ten rounds of 100 ms let it reach the target page before settle
			// waits for that page's requests.
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
		settle();
	}

	/** Drags a finger on the view from y0 to y1 and lifts it. */
	private void drag(View view, float y0, float y1) {
		// A vertical drag at x = 100.
		drag(view, 100, y0, 100, y1);
	}

	private void drag(View view, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart on a straight line, then the lift at 120 ms; e.g. from y 300
			// to 50 the finger passes 275, 250 and so on down to 50.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10,
					y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void tabsShowTheirStates() {
		ApprovalActivity activity = open();
		// Tab index 0..3 with the server state of its list. "40" is the all tab, which has no
		// single status text, so its rows are not checked.
		String[] states = { "10", "30", "20", "40" };
		String[] texts = { "待审批", "已同意", "已驳回", null };
		int[] tabs = { R.id.rb_noapproval, R.id.rb_ok, R.id.rb_reject, R.id.rb_all };
		int[] lines = { R.id.rb_noapproval_view, R.id.rb_ok_view, R.id.rb_reject_view, R.id.rb_all_view };
		ViewPager pager = (ViewPager) activity.findViewById(R.id.approval_view);
		// Starting at index 3 makes the first click move the pager away from page 0, where it
		// opens.
		for (int i = 3; i >= 0; i--) {
			activity.findViewById(tabs[i]).performClick();
			settle();
			assertEquals(i, pager.getCurrentItem());
			ListView list = page(activity, i);
			// A page holds at most 10 rows, so a tab with 14 stored requests shows 10.
			assertEquals(Math.min(10, stored(states[i])), list.getAdapter().getCount());
			for (int r = 0; texts[i] != null && r < list.getAdapter().getCount(); r++) {
				assertEquals(states[i], row(list, r).getApprover_status());
				View view = list.getAdapter().getView(r, null, list);
				assertEquals(texts[i], ((TextView) view.findViewById(R.id.tv_status)).getText().toString());
			}
			for (int k = 0; k < 4; k++) {
				// Only the selected tab's underline is VISIBLE; the others are INVISIBLE, not
				// GONE.
				assertEquals(k == i ? View.VISIBLE : View.INVISIBLE, activity.findViewById(lines[k]).getVisibility());
			}
		}
		// a swipe to the next page moves the underline
		frame();
		// A horizontal drag from x 300 to 20 at y 100, i.e. a swipe left, moving from page 0 to
		// page 1.
		drag(pager, 300, 100, 20, 100);
		frame();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rb_ok_view).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.rb_noapproval_view).getVisibility());
	}

	@Test
	public void pullingPagesTheList() throws Exception {
		ApprovalActivity activity = open();
		frame();
		ListView list = page(activity, 0);
		SwipeToLoadLayout refresh = (SwipeToLoadLayout) fragment(activity, 0).getView().findViewById(R.id.refresh);
		long waiting = stored("10");
		// Paging needs more than one page of waiting requests.
		assertTrue(waiting > 10);
		assertEquals(10, list.getAdapter().getCount());

		// pull up at the end with no server: the spinner stops and page 2 is still the next one
		list.setSelection(9);
		frame();
		String root = Urls.ROOTURL;
		Urls.ROOTURL = nowhere();
		// With the root URL at nowhere() the load fails. The spinner must still stop, and the next
		// pull must still load page 2.
		drag(refresh, 300, 50);
		assertTrue(refresh.isLoadingMore());
		settle();
		assertFalse(refresh.isLoadingMore());
		Urls.ROOTURL = root;

		// pull up at the end appends page 2
		frame();
		drag(refresh, 300, 50);
		assertTrue(refresh.isLoadingMore());
		settle();
		assertFalse(refresh.isLoadingMore());
		// After page 2 the list holds every waiting request, so the seeded data has at most 20 of
		// them.
		assertEquals(waiting, list.getAdapter().getCount());
		// Row 10 must be the eleventh waiting request in server order, the first of page 2.
		assertEquals(server.approvals.leaves.stream().filter(l -> "10".equals(l.get("state"))).skip(10)
				.findFirst().get().get("id"), row(list, 10).getId());

		// pulling down in the middle of the list scrolls it, no reload
		frame();
		list.setSelection(list.getAdapter().getCount() - 1);
		frame();
		drag(refresh, 50, 300);
		// With the last row selected the list is not at its top, so a downward pull must not start
		// a refresh.
		assertFalse(refresh.isRefreshing());

		// past the last page
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		list.setSelection(list.getAdapter().getCount() - 1);
		frame();
		drag(refresh, 300, 50);
		settle();
		// There is no third page, so the app shows the no-more-records toast and the count stays
		// at waiting.
		assertEquals("没有更多记录", ShadowToast.getTextOfLatestToast());
		assertFalse(refresh.isLoadingMore());
		assertEquals(waiting, list.getAdapter().getCount());

		// pull down at the top reloads page 1
		list.setSelection(0);
		frame();
		drag(refresh, 50, 300);
		assertTrue(refresh.isRefreshing());
		settle();
		assertFalse(refresh.isRefreshing());
		// Refresh replaces the list with page 1 only: 10 rows.
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void decisionIsSentAndReloadsTheList() {
		ApprovalActivity activity = open();
		// onLoadMore is called directly to load page 2 without a drag.
		fragment(activity, 0).onLoadMore();
		settle();
		int loaded = page(activity, 0).getAdapter().getCount();
		assertTrue(loaded > 10);
		// a visit to the farthest tab and back keeps the loaded rows, each once
		activity.findViewById(R.id.rb_all).performClick();
		// rb_all is more than one page away from the first tab, whose view the pager can then
		// drop. Coming back must give the same row count, neither duplicated nor lost.
		scrolled(activity);
		activity.findViewById(R.id.rb_noapproval).performClick();
		scrolled(activity);
		// The ListView is looked up again because the page's view may have been rebuilt.
		ListView list = page(activity, 0);
		assertEquals(loaded, list.getAdapter().getCount());
		AtomicInteger reloads = new AtomicInteger();
		// Counts only list requests queued from here on, to measure the reloads the decision
		// causes.
		HttpRequest.requestQueue.addRequestEventListener((request, event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("Apply/getList")) {
				reloads.incrementAndGet();
			}
		});
		// a request that three approvers see; the teacher is the last one
		int position = 0;
		// Finds the first listed request whose server record has at least three approvers.
		while (((List<?>) server.approvals.find(row(list, position).getId()).get("approvers")).size() < 3) {
			position++;
		}
		String id = row(list, position).getId();
		Map<String, Object> leave = server.approvals.find(id);
		shadowOf(list).performItemClick(position);
		Intent open = next(activity, LeaveDetialActivity.class);

		LeaveDetialActivity detail = Robolectric.buildActivity(LeaveDetialActivity.class, open).setup().get();
		settle();
		frame();
		assertEquals("待审批", text(detail, R.id.text_title));
		assertEquals(leave.get("realname"), text(detail, R.id.tv_name));
		assertEquals(leave.get("class_name"), text(detail, R.id.tv_class_id));
		assertEquals(leave.get("leave_type"), text(detail, R.id.tv_styles));
		assertEquals(leave.get("start_time"), text(detail, R.id.tv_start_times));
		assertEquals(leave.get("end_time"), text(detail, R.id.tv_end_times));
		assertEquals(leave.get("leave_days") + "天", text(detail, R.id.tv_day));
		assertEquals(leave.get("cause"), text(detail, R.id.tv_causes));
		assertEquals("张老师", text(detail, R.id.approval_third_teacher));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.approval_second_view).getVisibility());
		// MyListView inside the scroll view lays out every approver row
		ListView approvers = (ListView) detail.findViewById(R.id.leave_detial_list);
		assertEquals(3, approvers.getChildCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.button_relative).getVisibility());

		detail.findViewById(R.id.btn_reject).performClick();
		// Reject starts a screen with status "20"; reading that Intent consumes it, so next below
		// sees the agree one with "30".
		assertEquals("20", shadowOf(detail).getNextStartedActivity().getStringExtra("status"));
		detail.findViewById(R.id.btn_argee).performClick();
		Intent fill = next(detail, FillCommentActivity.class);
		assertEquals("30", fill.getStringExtra("status"));
		assertTrue(detail.isFinishing());

		FillCommentActivity comment = Robolectric.buildActivity(FillCommentActivity.class, fill).setup().get();
		((EditText) comment.findViewById(R.id.et_say)).setText(" 注意休息 ");
		comment.findViewById(R.id.tv_send).performClick();
		settle();
		assertEquals("已同意", ShadowToast.getTextOfLatestToast());
		assertTrue(comment.isFinishing());
		// leave is the server's own map, so the decision shows on it directly: state "30", and the
		// third approver gets the trimmed reply and status.
		assertEquals("30", leave.get("state"));
		@SuppressWarnings("unchecked")
		Map<String, Object> mine = ((List<Map<String, Object>>) leave.get("approvers")).get(2);
		assertEquals("注意休息", mine.get("reply"));
		assertEquals("30", mine.get("status"));

		// the broadcast reloaded the waiting list from page 1: the request has left it
		settle();
		// Exactly four list requests were queued after the decision.
		assertEquals(4, reloads.get());
		// The list is back to page 1 only, and the decided request is no longer in it.
		assertEquals(10, list.getAdapter().getCount());
		for (int r = 0; r < list.getAdapter().getCount(); r++) {
			assertFalse(id.equals(row(list, r).getId()));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void emptyTabShowsRowsThatADecisionBrings() {
		// no request agreed yet: the 已同意 tab opens empty
		List<Map<String, Object>> all = new ArrayList<>(server.approvals.leaves);
		server.approvals.leaves.removeIf(l -> "30".equals(l.get("state")));
		Map<String, Object> leave = server.approvals.leaves.get(0);
		List<Map<String, Object>> approvers = new ArrayList<>();
		// Each approver row is copied, since a decision writes reply and status into those maps.
		for (Map<String, Object> row : (List<Map<String, Object>>) leave.get("approvers")) {
			approvers.add(new HashMap<>(row));
		}
		try {
			ApprovalActivity activity = open();
			View tab = fragment(activity, 1).getView();
			// With no state-30 request, the agreed tab opens on its empty view.
			assertEquals(View.VISIBLE, tab.findViewById(R.id.li_Empty).getVisibility());
			// FillCommentActivity is built directly from an id and status "30", with no comment
			// typed.
			Intent fill = new Intent().putExtra("id", (String) leave.get("id")).putExtra("status", "30");
			Robolectric.buildActivity(FillCommentActivity.class, fill).setup().get().findViewById(R.id.tv_send).performClick();
			settle();
			// The first settle waits for the decision, the second for the list reloads its answer
			// starts.
			settle();
			// The tab swaps the empty view for the list, showing the newly agreed request first.
			assertEquals(View.VISIBLE, tab.findViewById(R.id.refresh).getVisibility());
			assertEquals(View.GONE, tab.findViewById(R.id.li_Empty).getVisibility());
			assertEquals(leave.get("id"), row(page(activity, 1), 0).getId());
		} finally {
			// Puts back state "10" and the copied approver rows, then the original list contents.
			leave.put("state", "10");
			leave.put("approvers", approvers);
			server.approvals.leaves.clear();
			server.approvals.leaves.addAll(all);
		}
	}

	@Test
	public void detailOfAnUnknownRequestStaysEmpty() {
		loggedIn();
		// "999" is an id the server has no request for.
		Intent open = new Intent().putExtra("id", "999").putExtra("state", "10").putExtra("state_text", "待审批");
		LeaveDetialActivity detail = Robolectric.buildActivity(LeaveDetialActivity.class, open).setup().get();
		settle();
		// With no record, the decision buttons stay hidden and the fields stay empty.
		assertEquals(View.GONE, detail.findViewById(R.id.button_relative).getVisibility());
		assertEquals("", text(detail, R.id.tv_name));
	}
}
