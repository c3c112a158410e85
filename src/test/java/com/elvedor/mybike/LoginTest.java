/*
 * Drives the login, password-recovery and feedback screens through Robolectric against the local
 * BikeWebService that each Host starts. It checks the alert dialogs, toasts, saved preferences and
 * server records those screens leave. Each screen is built from the intent the previous screen
 * started, so a test walks the same path a user would. Results that arrive later are awaited by
 * polling for the expected toast.
 */
package com.elvedor.mybike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.elvedor.service.Parameter;
import com.elvedor.user.GetUserInfo;
import com.elvedor.user.LoginUserInfo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, switching user, the forgotten password request and feedback. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * A fresh Host per test starts its own server and points Parameter.URL at it; tearDown stops
	 * that server.
	 */
	Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		// Mode 0 is private; the empty pic value is stored before any screen reads these
		// preferences.
		host.app.getSharedPreferences("userInfo", 0).edit().putString("pic", "").commit();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	/**
	 * Returns the message of the latest alert dialog, so it suits only clicks that answer with an
	 * alert (the empty-field checks); clicks answered by a toast go through toast().
	 */
	static String submit(Activity a, int button) {
		a.findViewById(button).performClick();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Polls for up to 20 seconds, idling the main looper every 50 ms; a different or missing toast
	 * ends in an AssertionError.
	 */
	static void toast(String s) throws InterruptedException {
		Host.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void switchUserAndLogin() throws Exception {
		SettingActivity set = Robolectric.setupActivity(SettingActivity.class);
		set.findViewById(R.id.my_pic).performClick();
		// Item 2 of the avatar menu and then the positive button make SettingActivity start
		// LoginActivity, which is built from that very intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
		// The username is checked before the password: with both empty, only the username prompt
		// appears.
		assertEquals("请输入您的用户名！", submit(a, R.id.submit));
		type(a, R.id.username, "bailang");
		assertEquals("请输入您的密码！", submit(a, R.id.submit));
		type(a, R.id.password, "123456");
		a.findViewById(R.id.submit).performClick();
		toast("登录失败，用户名或密码错误！");
		// A wrong password leaves the login screen open.
		assertFalse(a.isFinishing());
		type(a, R.id.password, "654321");
		a.findViewById(R.id.submit).performClick();
		toast("登录成功，欢迎使用！");
		// After login the stored imsi is the account's, not the device's Host.IMSI.
		assertEquals("460001234567802", host.app.getSharedPreferences("userInfo", 0).getString("imsi", null));
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Success finishes both the login screen and the SettingActivity that opened it.
		assertTrue(a.isFinishing());
		assertTrue(set.isFinishing());
	}

	// Server unreachable: login and profile reads come back empty instead of throwing.
	@Test
	public void serverUnreachable() {
		host.server.stop();
		LoginUserInfo login = new LoginUserInfo();
		// Called directly on the test thread, so info is final when the assert reads it.
		login.MyLogin(host.app, "bailang", Parameter.key, "654321");
		GetUserInfo profile = new GetUserInfo();
		profile.MyUserInfo(host.app, Host.IMSI, Parameter.key);
		assertEquals(List.of(List.of(), List.of()), List.of(login.info, profile.info));
	}

	@Test
	public void forgottenPassword() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.pass).performClick();
		PasswActivity p = Robolectric.buildActivity(PasswActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals("请输入您的用户名！", submit(p, R.id.pass_find));
		type(p, R.id.pass_name, "bailang");
		assertEquals("请输入您的手机号码！", submit(p, R.id.pass_find));
		type(p, R.id.pass_tel, "13800000000");
		p.findViewById(R.id.pass_find).performClick();
		toast("您的找回密码申请已提交，客服将联系您");
		// The server records each request as name and phone joined by a comma.
		assertEquals(List.of("bailang,13800000000"), host.server.passwordRequests());
	}

	@Test
	public void feedback() throws Exception {
		SettingActivity set = Robolectric.setupActivity(SettingActivity.class);
		set.findViewById(R.id.more_page_row1).performClick();
		MyIdeaActivity m = Robolectric.buildActivity(MyIdeaActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
		// Five characters are refused at once with a toast, so no wait is needed; the
		// six-character text that follows is accepted.
		type(m, R.id.editText_myidea01, "站点再多些");
		m.submitButton.performClick();
		assertEquals("请填写您的宝贵意见，并且不得少于6个字符。", ShadowToast.getTextOfLatestToast());
		type(m, R.id.editText_myidea01, "希望增加站点");
		m.submitButton.performClick();
		toast("上传成功，感谢您的宝贵意见。");
		// A successful upload clears the input field.
		assertEquals("", m.edittext.getText().toString());
		assertEquals(List.of("希望增加站点"), host.server.suggestions());
	}
}
