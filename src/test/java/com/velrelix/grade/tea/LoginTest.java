/*
 * Drives the login screen. A school must be picked from a popup, which sets Urls.ROOTURL, before
 * credentials are sent. A good login stores the token, name and password and opens home; a bad one
 * leaves the screen open with token "-1". pickSchool() checks that the school's own address was
 * chosen, then points ROOTURL at server.port().
 */
package com.velrelix.grade.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrelix.grade.tea.config.DzqcStu;
import com.velrelix.grade.tea.config.UserInfoKeeper;
import com.velrelix.grade.tea.http.Urls;
import com.velrelix.grade.tea.ui.MainActivity;
import com.velrelix.grade.tea.ui.UserLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	private UserLogin open() {
		return Robolectric.buildActivity(UserLogin.class).setup().get();
	}

	private void type(UserLogin login, String name, String pwd) {
		((EditText) login.findViewById(R.id.et_userName)).setText(name);
		((EditText) login.findViewById(R.id.et_userPwd)).setText(pwd);
	}

	/**
	 * Picks a school by popup position and confirms. ROOTURL must then equal the matching entry of
	 * scholl_ip_values.
	 */
	private void pickSchool(UserLogin login, int index) {
		login.findViewById(R.id.select_school_text).performClick();
		PopupWindow pop = shadowOf(DzqcStu.getInstance()).getLatestPopupWindow();
		ListView schools = (ListView) pop.getContentView().findViewById(R.id.lv_classes);
		shadowOf(schools).performItemClick(index);
		pop.getContentView().findViewById(R.id.tvProjectConfirm).performClick();
		// the school's address is this machine; the stand-in in this JVM listens on a free port
		String[] ips = login.getResources().getStringArray(R.array.scholl_ip_values);
		assertEquals(ips[index], Urls.ROOTURL);
		Urls.ROOTURL = "http://127.0.0.1:" + server.port();
	}

	@Test
	public void pickSchoolAndLogInReachesHome() {
		UserLogin login = open();
		TextView tvLogin = (TextView) login.findViewById(R.id.tv_login);
		// The login button starts disabled and is enabled once a school is picked and both fields
		// are filled.
		assertFalse(tvLogin.isEnabled());
		pickSchool(login, 1);
		assertEquals("第二实验学校", ((TextView) login.findViewById(R.id.select_school_text)).getText().toString());
		// Clicking the row ticks the remember checkbox, which makes the name come back on the next
		// login screen.
		login.findViewById(R.id.li_rememberPwd).performClick();
		assertTrue(((CheckBox) login.findViewById(R.id.cbx_rememberPwd)).isChecked());
		type(login, "zhanglaoshi", "123456");
		assertTrue(tvLogin.isEnabled());

		tvLogin.performClick();
		settle();

		Intent next = next(login, MainActivity.class);
		// On the server, the stored token must map to the very same teacher object that owns this
		// name.
		assertSame(server.teacher("zhanglaoshi"), server.tokens.get(UserInfoKeeper.getToken(login)));
		assertEquals("zhanglaoshi", UserInfoKeeper.getLoginUserName());
		assertEquals("123456", UserInfoKeeper.getLoginUserPwd());
		// A successful login starts home and finishes the login screen.
		assertTrue(login.isFinishing());
		// the remembered name and password fill the next login screen
		UserLogin again = open();
		assertEquals("zhanglaoshi", ((EditText) again.findViewById(R.id.et_userName)).getText().toString());
	}

	@Test
	public void loginIsRefusedWithoutSchoolOrWithWrongPassword() {
		UserLogin login = open();
		type(login, "zhanglaoshi", "654321");
		login.findViewById(R.id.tv_login).performClick();
		// Without a school, the click is refused with a toast.
		assertEquals("请先选择学校", ShadowToast.getTextOfLatestToast());

		pickSchool(login, 0);
		login.findViewById(R.id.tv_login).performClick();
		settle();
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login keeps the token at "-1", starts no screen and leaves the login screen
		// open.
		assertEquals("-1", UserInfoKeeper.getToken(login));
		assertFalse(login.isFinishing());
	}
}
