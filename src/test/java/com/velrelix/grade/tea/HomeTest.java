/*
 * Checks the teacher app's home screen under Robolectric. It covers which fragment is shown and
 * which bottom item is disabled, where the bottom items and the seven menu grid cells lead, the
 * school name, the update dialog, the push alias, the share callback screens and the system
 * message row adapter. Screens that start another activity are checked through next(), whose
 * returned intent is read for its extras.
 */
package com.velrelix.grade.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.velrelix.grade.tea.adapter.SysMessageAdapter;
import com.velrelix.grade.tea.model.BottomMenuListMode;
import com.velrelix.grade.tea.model.SysMessageMode;
import com.velrelix.grade.tea.ui.ApprovalActivity;
import com.velrelix.grade.tea.ui.ClassmeetingIssuedActivity;
import com.velrelix.grade.tea.ui.EventActivity;
import com.velrelix.grade.tea.ui.MainActivity;
import com.velrelix.grade.tea.ui.message.MessageFragment;
import com.velrelix.grade.tea.ui.mine.CourseActivity2;
import com.velrelix.grade.tea.ui.mine.CourseSignActivity;
import com.velrelix.grade.tea.ui.mine.JCourseActivity2;
import com.velrelix.grade.tea.ui.mine.MineFragment;
import com.velrelix.grade.tea.wxapi.WBShareActivity;
import com.velrelix.grade.tea.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTest {

	/**
	 * Builds a new main activity on each call, so a test that calls it twice gets two separate
	 * home screens.
	 */
	private MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	private Fragment shown(MainActivity main) {
		// Idles the main looper so pending fragment transactions are done before the hidden flags
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment visible = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				// At most one fragment may be visible; a second visible one fails the test here.
				assertNull(visible);
				visible = f;
			}
		}
		return visible;
	}

	@Test
	public void bottomMenuOpensScreensAndDisablesCurrentItem() {
		loggedIn();
		MainActivity main = home();
		View message = main.findViewById(R.id.item_message), contact = main.findViewById(R.id.item_contact);
		assertTrue(shown(main) instanceof MessageFragment);
		// At start the message fragment is shown, and its item is the disabled one.
		assertFalse(message.isEnabled());

		contact.performClick();
		// Opening another screen moves the disabled state to the clicked item and enables the
		// previous one again.
		next(main, ApprovalActivity.class);
		assertFalse(contact.isEnabled());
		assertTrue(message.isEnabled());

		main.findViewById(R.id.item_find).performClick();
		// The find item opens the publish form as a notice form, with mark "2".
		assertEquals("2", next(main, EventActivity.class).getStringExtra("mark"));
		assertTrue(contact.isEnabled());

		main.findViewById(R.id.item_mine).performClick();
		// Mine is a fragment shown inside home, not a separate activity.
		assertTrue(shown(main) instanceof MineFragment);
		assertFalse(main.findViewById(R.id.item_mine).isEnabled());

		main.findViewById(R.id.menu_iv).performClick();
		next(main, CourseSignActivity.class);
	}

	@Test
	public void menuGridCellsOpenTheirScreens() {
		loggedIn();
		MainActivity main = home();
		// Maps each cell's action string to the screen it must open. Two actions share the event
		// form and differ only by mark.
		Map<String, Class<?>> screens = new HashMap<>();
		screens.put("kaibanhui", ClassmeetingIssuedActivity.class);
		screens.put("gonggao", EventActivity.class);
		screens.put("huodong", EventActivity.class);
		screens.put("kechengbiao_j", JCourseActivity2.class);
		screens.put("kechengbiao", CourseActivity2.class);
		screens.put("shenpi", ApprovalActivity.class);
		screens.put("dianming", CourseSignActivity.class);

		GridView grid = (GridView) main.findViewById(R.id.gvIndex);
		ListAdapter cells = grid.getAdapter();
		assertEquals(7, cells.getCount());
		for (int i = 0; i < cells.getCount(); i++) {
			BottomMenuListMode.DateList.Rows row = (BottomMenuListMode.DateList.Rows) cells.getItem(i);
			View cell = cells.getView(i, null, grid);
			assertEquals(row.getName(), ((TextView) cell.findViewById(R.id.tvMenuName)).getText().toString());
			// Clicking through the GridView runs its item click listener with the cell's position
			// and id.
			grid.performItemClick(cell, i, i);
			Intent opened = next(main, screens.get(row.getAction()));
			// Only the notice action passes mark "2". The activity action opens the same form with
			// no mark, which makes it the activity form.
			assertEquals(row.getAction().equals("gonggao") ? "2" : null, opened.getStringExtra("mark"));
		}
		assertEquals("开班会", ((BottomMenuListMode.DateList.Rows) cells.getItem(0)).getName());
	}

	@Test
	public void schoolNameShowsTeachersSchool() {
		loggedIn();
		MainActivity main = home();
		assertEquals("第一实验学校", ((TextView) main.findViewById(R.id.tvSchoolName)).getText().toString());
	}

	@Test
	public void updateDialogOnlyWhenStandInHoldsNewerVersion() {
		loggedIn();
		home(); // installed 1.0 is the newest the stand-in holds
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Context app = RuntimeEnvironment.getApplication();
		// Lowering the installed versionName makes the offered version newer, so the next home
		// screen built shows the dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		MainActivity main = home();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("新增课堂点名、班会记录", shadowOf(dialog).getMessage().toString());
		// The positive button starts a VIEW intent for the download address; the looper is idled
		// before the started activity is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/apk/teacher-1.0.apk", view.getDataString());
	}

	@Test
	public void pushAliasIsStoredMemberId() {
		Context app = RuntimeEnvironment.getApplication();
		// Clears the alias first, so the later check can only pass if opening home set it.
		JPushInterface.setAlias(app, null, null);
		// The alias is read from memberId_tag in the app_data_store preferences, which is written
		// before home opens.
		app.getSharedPreferences("app_data_store", Context.MODE_PRIVATE).edit().putString("memberId_tag", "1").commit();
		loggedIn();
		home();
		assertTrue(JPushInterface.isInitialized());
		assertEquals("1", JPushInterface.getAlias());
	}

	@Test
	public void shareCallbacksStartAndClose() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (Class<? extends Activity> screen : new Class[] { WXEntryActivity.class, WBShareActivity.class }) {
			// Both callback screens must be exported and must be finishing as soon as they are
			// created.
			assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, screen), 0).exported);
			assertTrue(Robolectric.buildActivity(screen).create().get().isFinishing());
		}
	}

	@Test
	public void sysMessageAdapterBindsTitleAndDate() {
		Context app = RuntimeEnvironment.getApplication();
		// addtime holds epoch seconds as a string; the second row's is empty.
		SysMessageMode mode = new Gson().fromJson("{\"list\":{\"rows\":[{\"title\":\"期中考试安排\",\"addtime\":\"1710504000\"},"
				+ "{\"title\":\"没有日期\",\"addtime\":\"\"}]}}", SysMessageMode.class);
		SysMessageAdapter adapter = new SysMessageAdapter(app, mode.getList().getRows());
		ListView list = new ListView(app);
		View row = adapter.getView(0, null, list);
		assertEquals("期中考试安排", ((TextView) row.findViewById(R.id.tvMsgContent)).getText().toString());
		// The first row shows only the day part of its timestamp.
		assertEquals("2024-03-15", ((TextView) row.findViewById(R.id.tvMsgDate)).getText().toString());
		row = adapter.getView(1, null, list);
		// An empty addtime gives an empty date text instead of an error.
		assertEquals("", ((TextView) row.findViewById(R.id.tvMsgDate)).getText().toString());
	}
}
