/*
 * Drives the course sign-in screen under Robolectric against the school server held by AppTest,
 * covering the current lesson, a past record, no lesson, an expired login and a denied location
 * permission. Every test opens the screen through open(), which calls settle() before any view is
 * read. confirm() taps the sign button, checks the dialog's question and accepts it. Opening a
 * second screen partway through a test loads it again, so a state change is checked both on the
 * live screen and on a fresh one.
 */
package com.velrelix.grade.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.UserLogin;
import com.velrelix.grade.tea.ui.mine.CourseSignActivity;
import com.velrelix.grade.tea.utils.CalendarUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignTest extends AppTest {

	/**
	 * Builds the activity with the given intent and takes it through create, start and resume with
	 * setup(). Only then does it call settle(), so callers never read a screen straight out of
	 * setup().
	 */
	private CourseSignActivity open(Intent intent) {
		CourseSignActivity activity = Robolectric.buildActivity(CourseSignActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	private CourseSignActivity open() {
		return open(new Intent(DzqcStu.getInstance(), CourseSignActivity.class));
	}

	/**
	 * Extra mark "3" plus the plan id opens the screen as a past attendance record (headed 考勤记录)
	 * rather than the current lesson.
	 */
	private CourseSignActivity openRecord(String planId) {
		return open(new Intent(DzqcStu.getInstance(), CourseSignActivity.class).putExtra("mark", "3").putExtra("id", planId));
	}

	/**
	 * The page the result WebView must load for planId, ending in the token stored now, so it
	 * matches only when built after the test has logged in.
	 */
	private static String recordUrl(String planId) {
		return Urls.ROOTURL + "/school_erp_teacher/SignRecord/getCurrentRecord?plan_id=" + planId + "&token="
				+ UserInfoKeeper.getToken(DzqcStu.getInstance());
	}

	/**
	 * Taps the sign action, asserts that the newest dialog asks question, presses its positive
	 * button and settles before the caller checks the toast and views.
	 */
	private void confirm(CourseSignActivity a, String question) {
		a.findViewById(R.id.fl_signAction).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/**
	 * The logged-in teacher's current lesson is plan 305. Starting and then ending signing changes
	 * the button text and the day line, and at the end hides the button on this screen and on a
	 * freshly opened one.
	 */
	@Test
	public void currentLessonStartAndEndSign() {
		loggedIn();
		CourseSignActivity a = open();
		assertEquals("签到", text(a, R.id.tvHeadInfo));
		assertEquals("张老师", text(a, R.id.tvStuName));
		assertEquals("语文", text(a, R.id.tvCourseName));
		assertEquals("一年级一班", text(a, R.id.tvCourseGrade));
		assertEquals("一号教学楼101", text(a, R.id.tvCourseAddress));
		assertEquals("10:00-10:45", text(a, R.id.tvCourseTime));
		assertEquals("5", text(a, R.id.tvPersonNum));
		assertEquals(CalendarUtils.getCurrentDate(), text(a, R.id.tvCourseDay));
		assertEquals(recordUrl("305"), shadowOf((WebView) a.findViewById(R.id.wv_SignResult)).getLastLoadedUrl());
		assertEquals("开始签到", text(a, R.id.tvSignAction));

		// the Bluetooth address cannot be read here: null goes out as blue_mac
		confirm(a, "确定开始签到?");
		assertEquals("签到已开启", ShadowToast.getTextOfLatestToast());
		assertEquals("结束签到", text(a, R.id.tvSignAction));
		assertEquals("正在签到中", text(a, R.id.tvCourseDay));
		// A second screen opened now also offers 结束签到, which shows that the started state holds
		// beyond this one screen.
		assertEquals("结束签到", text(open(), R.id.tvSignAction));

		confirm(a, "确定结束签到?");
		assertEquals("签到已关闭", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.fl_signAction).getVisibility());
		assertEquals("签到已经关闭", text(a, R.id.tvCourseDay));
		// closed on the server too: the screen no longer offers signing
		assertEquals(View.GONE, open().findViewById(R.id.fl_signAction).getVisibility());
	}

	/**
	 * The token for lilaoshi is made on the server directly. With no current lesson, the course
	 * block and sign button stay hidden and the server's message shows instead.
	 */
	@Test
	public void noCurrentLessonShowsServerMessage() {
		UserInfoKeeper.updToken(server.newToken(server.teacher("lilaoshi")));
		CourseSignActivity a = open();
		TextView nothing = (TextView) a.findViewById(R.id.nothing_textview);
		assertEquals(View.VISIBLE, nothing.getVisibility());
		assertEquals("当前没有课程", nothing.getText().toString());
		assertEquals("李老师", text(a, R.id.tvStuName));
		assertEquals(View.GONE, a.findViewById(R.id.linearLayout1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.fl_signAction).getVisibility());

		// an expired login sends the teacher to the login screen
		server.tokens.clear();
		CourseSignActivity expired = open();
		next(expired, UserLogin.class);
		assertTrue(expired.isFinishing());
	}

	/**
	 * In record mode the sign button stays hidden even though the plan loads, and the WebView
	 * still points at that plan's record page.
	 */
	@Test
	public void pastRecordShowsPlanWithoutSignButton() {
		loggedIn();
		CourseSignActivity a = openRecord("301");
		assertEquals("考勤记录", text(a, R.id.tvHeadInfo));
		assertEquals("语文", text(a, R.id.tvCourseName));
		assertEquals("08:00-08:45", text(a, R.id.tvCourseTime));
		assertEquals("2025-03-03", text(a, R.id.tvCourseDay));
		assertEquals(View.GONE, a.findViewById(R.id.fl_signAction).getVisibility());
		assertEquals(recordUrl("301"), shadowOf((WebView) a.findViewById(R.id.wv_SignResult)).getLastLoadedUrl());
		// a plan with no run_day shows today
		assertEquals(CalendarUtils.getCurrentDate(), text(openRecord("302"), R.id.tvCourseDay));
	}

	/**
	 * Setup asks for coarse location. After a denial the screen shows the settings toast, and
	 * assertSame proves that no further request was made: the last recorded request is still the
	 * first.
	 */
	@Test
	public void deniedLocationIsNotAskedForAgain() {
		loggedIn();
		ActivityController<CourseSignActivity> controller = Robolectric.buildActivity(CourseSignActivity.class,
				new Intent(DzqcStu.getInstance(), CourseSignActivity.class)).setup();
		settle();
		ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
		assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
		// the prompt pauses the screen; the teacher denies and the screen resumes
		controller.pause();
		controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_DENIED });
		controller.resume();
		assertEquals("相关权限已被禁用，请到设置中手动开启！", ShadowToast.getTextOfLatestToast());
		assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
	}
}
