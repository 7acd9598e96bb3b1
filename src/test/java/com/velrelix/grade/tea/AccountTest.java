/*
 * Drives the account screens through their real click handlers and checks two things: the toasts
 * the user sees, and the Teacher records held by the shared ErpServer. Each flow builds the next
 * screen from the Intent that next returns, so navigation between login, activation, password and
 * home screens is checked step by step. Any action that sends a request is followed by settle
 * before a toast or server field is read. Tests that change a seeded teacher put its fields back
 * in finally, because the server and its records live for the whole JVM and every later test sees
 * them.
 */
package com.velrelix.grade.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.MainActivity;
import com.velrelix.grade.tea.ui.UserFristLogin;
import com.velrelix.grade.tea.ui.UserLogin;
import com.velrelix.grade.tea.ui.mine.UpdataPassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import erp.ErpServer;

public class AccountTest extends AppTest {

	/** Picks the first school in the popup, then points at the stand-in of this JVM. */
	private void pickSchool(Activity activity) {
		// The popup is looked up through the shadow of DzqcStu.getInstance(), where Robolectric
		// records the latest PopupWindow shown.
		activity.findViewById(R.id.select_school_text).performClick();
		PopupWindow pop = shadowOf(DzqcStu.getInstance()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tvProjectConfirm).performClick();
		// Set after the confirm click, so whatever address the pick stored, later requests go to
		// the port of the server this JVM started.
		Urls.ROOTURL = "http://127.0.0.1:" + server.port();
	}

	private void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void firstLoginActivatesTeacherWithSmsCode() {
		// The finally block sets activated back to false and password to empty, so that other
		// tests meet this teacher unactivated.
		ErpServer.Teacher li = server.teacher("13800000002");
		try {
			UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
			login.findViewById(R.id.tv_regist_text).performClick();
			// next asserts that login asked for UserFristLogin and hands over that Intent, so the
			// activation screen starts as the app would start it.
			UserFristLogin first = Robolectric.buildActivity(UserFristLogin.class, next(login, UserFristLogin.class))
					.setup().get();
			pickSchool(first);
			type(first, R.id.first_login_userName, li.mobile);
			TextView send = (TextView) first.findViewById(R.id.send_code_text);
			send.performClick();
			// Waits for the send-code request to be answered; without it the toast read below
			// would still be an earlier one or null.
			settle();
			assertEquals("验证码已发送", toast());
			assertFalse(send.isEnabled()); // counting down

			// The code is read back from the server's account records for this mobile and "4", so
			// the test needs no fixed code.
			type(first, R.id.first_login_codenum, server.account.lastCode(li.mobile, "4"));
			type(first, R.id.first_login_pass, "li2024");
			first.findViewById(R.id.first_login).performClick();
			settle();

			assertEquals("激活成功", toast());
			next(first, MainActivity.class);
			assertTrue(first.isFinishing());
			assertTrue(li.activated);
			assertEquals("li2024", li.password);
			// The token the app saved must map, in the server's token table, to this very Teacher
			// object, hence assertSame.
			assertSame(li, server.tokens.get(UserInfoKeeper.getToken(first)));
			// Activation also leaves "2" under memberId_tag in the app_data_store preferences; the
			// empty default makes a missing key fail.
			assertEquals("2", first.getSharedPreferences("app_data_store", Context.MODE_PRIVATE)
					.getString("memberId_tag", ""));
		} finally {
			li.activated = false;
			li.password = "";
		}
	}

	@Test
	public void firstLoginChecksFieldsAndRefusesAWrongCode() {
		UserFristLogin first = Robolectric.buildActivity(UserFristLogin.class).setup().get();
		View activate = first.findViewById(R.id.first_login);
		activate.performClick();
		// Checks run in a fixed order: school, mobile, code, then password. Each empty field stops
		// the click with its own toast before anything is sent, so no settle is needed between
		// them.
		assertEquals("请先选择学校", toast());
		pickSchool(first);
		activate.performClick();
		assertEquals("手机号不能为空！！！", toast());
		type(first, R.id.first_login_userName, "13800000002");
		activate.performClick();
		assertEquals("验证码不能为空！！！", toast());
		type(first, R.id.first_login_codenum, "000000");
		activate.performClick();
		assertEquals("密码不能为空！！！", toast());
		type(first, R.id.first_login_pass, "li2024");
		activate.performClick();
		// Only this click passes every local check and sends a request; the server refuses
		// "000000" and the teacher stays unactivated.
		settle();
		assertEquals("验证码错误", toast());
		assertFalse(server.teacher("13800000002").activated);
	}

	@Test
	public void forgotPasswordResetsItWithSmsCode() {
		ErpServer.Teacher zhang = server.teacher("zhanglaoshi");
		try {
			UserLogin login = Robolectric.buildActivity(UserLogin.class).setup().get();
			login.findViewById(R.id.tv_forgetPwd).performClick();
			UpdataPassActivity pass = Robolectric.buildActivity(UpdataPassActivity.class,
					next(login, UpdataPassActivity.class)).setup().get();
			// Reached from login, the password screen works as the forgot-password screen, with
			// this title and a phone field.
			assertEquals("找回密码", ((TextView) pass.findViewById(R.id.titleText)).getText().toString());
			type(pass, R.id.edit_phone, zhang.mobile);
			pass.findViewById(R.id.get_code_text).performClick();
			settle();
			// The get-code button is disabled once the send succeeds, which shows the request went
			// out.
			assertFalse(pass.findViewById(R.id.get_code_text).isEnabled());

			// In this mode edit_newPwd takes the SMS code and edit_reNewPwd the new password, as
			// the check on zhang.password below proves.
			type(pass, R.id.edit_newPwd, server.account.lastCode(zhang.mobile, "3"));
			type(pass, R.id.edit_reNewPwd, "654321");
			pass.findViewById(R.id.tvUpdPwd).performClick();
			settle();

			assertEquals("密码已重置", toast());
			next(pass, UserLogin.class);
			assertTrue(pass.isFinishing());
			assertEquals("654321", zhang.password);
		} finally {
			// Restored to the password that tests using loggedIn assert on.
			zhang.password = "123456";
		}
	}

	@Test
	public void changePasswordFromMineTabRefusesWrongOldPassword() {
		ErpServer.Teacher zhang = loggedIn();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			settle();
			main.findViewById(R.id.item_mine).performClick();
			// Lets the Mine tab's content be created so that li_setting_pwd can be found.
			shadowOf(Looper.getMainLooper()).idle();
			main.findViewById(R.id.li_setting_pwd).performClick();
			Intent open = next(main, UpdataPassActivity.class);
			// Opened from the Mine tab there is no mark extra, and the same screen then shows the
			// change-password title with the phone row gone.
			assertNull(open.getStringExtra("mark"));
			UpdataPassActivity pass = Robolectric.buildActivity(UpdataPassActivity.class, open).setup().get();
			assertEquals("修改密码", ((TextView) pass.findViewById(R.id.titleText)).getText().toString());
			assertEquals(View.GONE, pass.findViewById(R.id.relative_phone).getVisibility());

			// Here edit_newPwd holds the old password and edit_reNewPwd the new one. "wrong" is
			// refused, and the screen stays open with the password unchanged.
			type(pass, R.id.edit_newPwd, "wrong");
			type(pass, R.id.edit_reNewPwd, "abcdef");
			pass.findViewById(R.id.tvUpdPwd).performClick();
			settle();
			assertEquals("原密码错误", toast());
			assertFalse(pass.isFinishing());
			assertEquals("123456", zhang.password);

			// Only the old password is retyped; edit_reNewPwd still holds "abcdef" from the first
			// try.
			type(pass, R.id.edit_newPwd, "123456");
			pass.findViewById(R.id.tvUpdPwd).performClick();
			settle();
			assertEquals("密码修改成功", toast());
			next(pass, UserLogin.class);
			assertEquals("abcdef", zhang.password);
		} finally {
			zhang.password = "123456";
		}
	}

	@Test
	public void sessionConflictLogsOffToLogin() {
		loggedIn();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		settle();
		// Delivering a new Intent with conflict=true to the running MainActivity is what raises
		// the log-off dialog.
		controller.newIntent(new Intent(main, MainActivity.class).putExtra("conflict", true));

		Window window = ShadowAlertDialog.getLatestAlertDialog().getWindow();
		assertEquals("下线通知", ((TextView) window.findViewById(R.id.tv_MessageTitle)).getText().toString());
		assertEquals(main.getString(R.string.connect_conflict),
				((TextView) window.findViewById(R.id.tv_MessageContent)).getText().toString());
		window.findViewById(R.id.tvConfirm).performClick();

		// Confirming clears the saved token to an empty string.
		assertEquals("", UserInfoKeeper.getToken(main));
		Intent login = next(main, UserLogin.class);
		// The login screen starts with exactly these two flags, so the old task is cleared rather
		// than stacked on.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
		assertTrue(main.isFinishing());
	}

	@Test
	public void unknownTokenSendsBackToLogin() {
		// The server never issued this token, so the home screen's first authenticated request is
		// refused.
		UserInfoKeeper.updToken("no-longer-known");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		assertEquals("请重新登陆！", toast());
		next(main, UserLogin.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void backTwiceExitsLoginAndHome() {
		loggedIn();
		Activity login = Robolectric.buildActivity(UserLogin.class).setup().get();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		for (Activity screen : new Activity[] { login, main }) {
			// The first back press is consumed (returns true) and only shows the prompt; the
			// second finishes the screen. Login and home follow the same rule.
			assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertEquals("再按一次退出程序", toast());
			assertFalse(screen.isFinishing());
			screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(screen.isFinishing());
		}
	}
}
