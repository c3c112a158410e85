/*
 * Covers the SettingActivity tab and the screens and dialogs it opens, against the local server.
 * Each edit goes through the dialog's own widgets; the test then awaits the label with
 * Host.waitFor and reads the server's copy of U's record back through me(). setUp seeds the
 * userInfo preferences before any activity exists. Tests then call start(), which waits until the
 * profile is shown, so later asserts see a settled screen. Tests that stop the server expect the
 * failure toast instead.
 */
package com.elvedor.mybike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.android.pushservice.richmedia.MediaListActivity;
import com.elvedor.SQLite.DBAdapter_MyLike;
import com.elvedor.service.Parameter;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The 我的 tab (SettingActivity) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * The imsi under which the server keeps the profile these tests edit.
	 */
	static final String U = "460001234567801";
	Host host;
	SharedPreferences prefs;
	SettingActivity act;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		prefs = host.app.getSharedPreferences("userInfo", 0);
		// code holds the same value the server has as U's password, which passwordChange reads
		// back before changing it.
		prefs.edit().putString("imsi", U).putString("pic", "").putString("code", "123456").commit();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	void start() throws Exception {
		act = Robolectric.setupActivity(SettingActivity.class);
		// The nickname label is filled later; waiting for its caption keeps the asserts from
		// racing that load.
		Host.waitFor(() -> text(R.id.my_nickname).startsWith("昵称"));
	}

	String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	Dialog click(int id) {
		act.findViewById(id).performClick();
		// If the click shows no dialog, this returns whichever dialog was shown earlier.
		return ShadowDialog.getLatestDialog();
	}

	static void type(Dialog d, int id, String s) {
		((EditText) d.findViewById(id)).setText(s);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	Map<String, String> me() {
		return host.server.user(U);
	}

	<T extends Activity> T next(Class<T> c) {
		// Built from the intent act last started, so the click before it must start one.
		return Robolectric.buildActivity(c, shadowOf(act).getNextStartedActivity()).setup().get();
	}

	AlertDialog menu(int id, int item) {
		act.findViewById(id).performClick();
		// Opens the list dialog behind the view and picks an item; the returned dialog may be one
		// that the item opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void drag(View wheel, float dy) {
		// Touches at x 50: down at y 100, then move and up at 100 + dy, all at time 0; a negative
		// dy drags upward.
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 50, a == MotionEvent.ACTION_DOWN ? 100 : 100 + dy, 0));
	}

	@Test
	public void profileFromPreferences() throws Exception {
		// Preferences alone fill the profile labels; nothing is read from the server for them.
		prefs.edit().putString("sex", "美女").putString("age", "24").putString("favorite", "摄影").putString("tips", "骑车看潍坊")
				.putString("nickname", "白浪河").putString("name", "bailang").commit();
		start();
		assertEquals("美女", text(R.id.textview01));
		assertEquals("24", text(R.id.textview02));
		assertEquals("摄影", text(R.id.textview03));
		assertEquals("骑车看潍坊", text(R.id.textview04));
		// The nickname and username labels carry a caption and a newline before the value.
		assertEquals("昵称 : \n白浪河", text(R.id.my_nickname));
		assertEquals("用户名 : \nbailang", text(R.id.my_username));
	}

	@Test
	public void sexAndAgeWheels() throws Exception {
		start();
		Dialog d = click(R.id.my_page_row1);
		// Dragging the sex wheel up 33 px selects 外星人, which is shown and saved under the server
		// key 性别.
		drag(d.findViewById(R.id.sexWheel), -33);
		d.findViewById(R.id.sex_ok).performClick();
		Host.waitFor(() -> text(R.id.textview01).equals("外星人"));
		assertEquals("外星人", me().get("性别"));
		d = click(R.id.my_page_row2);
		// The two age wheels are dragged in opposite directions, giving 64.
		drag(d.findViewById(R.id.age_1), -33);
		drag(d.findViewById(R.id.age_2), 33);
		d.findViewById(R.id.age_ok).performClick();
		Host.waitFor(() -> text(R.id.textview02).equals("64"));
		assertEquals("64", me().get("年龄"));
		host.server.stop(); // server unreachable: the change is reported as failed
		// The dialog is confirmed with no change; with no server, only the failure toast follows.
		click(R.id.my_page_row1).findViewById(R.id.sex_ok).performClick();
		Host.waitFor(() -> "修改失败，网络连接错误！".equals(toast()));
	}

	@Test
	public void textFields() throws Exception {
		start();
		// Each row holds the view to click, the edit field, a too-long length, the server key, the
		// label to watch and the new value; 30 characters are refused for the two long fields, and
		// 8 for nickname and account.
		Object[][] cases = { { R.id.my_page_row3, R.id.get_text, 30, "爱好", R.id.textview03, "游泳" },
				{ R.id.my_page_row4, R.id.get_text, 30, "宣言", R.id.textview04, "绿色出行" },
				{ R.id.nick_btn, R.id.get_text2, 8, "昵称", R.id.my_nickname, "小骑" },
				{ R.id.name_btn, R.id.get_text2, 8, "账号", R.id.my_username, "rider1" } };
		for (Object[] c : cases) {
			Dialog d = click((int) c[0]);
			View ok = d.findViewById(R.id.btn_ok);
			// The dialog stays open on rejected input, so the same ok view is clicked again.
			ok.performClick();
			assertEquals("请填写内容", toast());
			type(d, (int) c[1], "长".repeat((int) c[2]));
			ok.performClick();
			assertEquals("填写内容过长", toast());
			type(d, (int) c[1], (String) c[5]);
			ok.performClick();
			// Labels may carry a caption, so only the ending is compared.
			Host.waitFor(() -> text((int) c[4]).endsWith((String) c[5]));
			assertEquals(c[5], me().get(c[3]));
			// The dialog closes only after a successful save.
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void passwordChange() throws Exception {
		start();
		// Item 1 of the avatar menu opens the password dialog.
		menu(R.id.my_pic, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		View ok = d.findViewById(R.id.pass_btn_ok);
		ok.performClick();
		assertEquals("请将信息填写完整!", toast());
		type(d, R.id.pass_get_code, "123456");
		type(d, R.id.pass_new_code01, "abc");
		type(d, R.id.pass_new_code02, "abd");
		ok.performClick();
		// With the correct old password, the mismatch of the two new ones is reported.
		assertEquals("两次密码输入不一致!", toast());
		type(d, R.id.pass_get_code, "000000");
		type(d, R.id.pass_new_code02, "abc");
		ok.performClick();
		// Wrong old password with matching new ones: after idling, this dialog is still the latest
		// and the server password is unchanged.
		ShadowLooper.idleMainLooper();
		assertSame(d, ShadowDialog.getLatestDialog());
		assertEquals("123456", me().get("密码"));
		type(d, R.id.pass_get_code, "123456");
		ok.performClick();
		// Both conditions are polled together, since the toast and the closing of the dialog come
		// with the same success.
		Host.waitFor(() -> "修改成功".equals(toast()) && !d.isShowing());
		assertEquals("abc", me().get("密码"));
	}

	@Test
	public void avatarFromCrop() throws Exception {
		start();
		// A result with request code 2 and a 16x16 bitmap under data makes the activity upload the
		// avatar; the server then stores U's photo URL under 头像.
		act.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
		Host.waitFor(() -> "修改成功".equals(toast()));
		assertEquals(host.server.baseUrl() + "/photo/" + U + ".jpg", me().get("头像"));
	}

	@Test
	public void updateCheck() throws Exception {
		start();
		// With no newer version on the server, a toast appears and no alert is ever created.
		act.findViewById(R.id.more_page_row2).performClick();
		Host.waitFor(() -> "当前为最新版本".equals(toast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Version 6 is newer, so the alert appears and Parameter.banben_url points at that
		// version's apk.
		host.server.addVersion(6, "1.1.5版本");
		act.findViewById(R.id.more_page_row2).performClick();
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(d).getTitle());
		assertEquals("检测到新版本，立即更新吗？", shadowOf(d).getMessage());
		assertEquals(host.server.baseUrl() + "/download/mybike-6.apk", Parameter.banben_url);
		// Confirming opens the progress dialog; once the install intent has been started, the bar
		// reads 100.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		ProgressBar bar = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.update_progress);
		Host.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(100, bar.getProgress());
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
	}

	@Test
	public void aboutScreen() throws Exception {
		start();
		act.findViewById(R.id.more_page_row3).performClick();
		AboutMyActivity a = next(AboutMyActivity.class);
		assertEquals("潍坊公共自行车", ((TextView) a.findViewById(R.id.textView_about_01)).getText().toString());
		// The about screen's version text includes 1.1.4.
		assertTrue(((TextView) a.findViewById(R.id.textView_about_02)).getText().toString().contains("1.1.4"));
		a.findViewById(R.id.RelativeLayout_about01).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void servicePages() throws Exception {
		start();
		int[] rows = { R.id.tablerow_service01, R.id.tablerow_service02, R.id.tablerow_service03, R.id.tablerow_service04,
				R.id.tablerow_service05, R.id.tablerow_service06, R.id.tablerow_service07 };
		// Expected texts come from the activity's own message fields, paired by index with rows.
		String[] titles = { act.msg_one, act.msg_two, act.msg_three, act.msg_four, act.msg_five, act.msg_six, act.msg_seven };
		String[] bodies = { act.msg_one_s, act.msg_two_s, act.msg_three_s, act.msg_four_s, act.msg_five_s, act.msg_six_s, act.msg_seven_s };
		for (int k = 0; k < 7; k++) {
			act.findViewById(rows[k]).performClick();
			ServiceMessageActivity s = next(ServiceMessageActivity.class);
			assertEquals(titles[k], s.message1.getText().toString());
			assertEquals(bodies[k], s.message2.getText().toString());
			if (k == 6) // set on the UI thread, so already there
				assertEquals(R.drawable.help_s, shadowOf(s.image.getDrawable()).getCreatedFromResId());
			// The rl view finishes each message screen.
			s.rl.performClick();
			assertTrue(s.isFinishing());
		}
	}

	@Test
	public void share() throws Exception {
		start();
		// Item 0 of the qrcode menu opens a chooser wrapping a SEND intent whose text carries the
		// name shown on the about screen.
		menu(R.id.qrcode, 0);
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("潍坊公共自行车"));
	}

	@Test
	public void pushMessageList() throws Exception {
		start();
		act.findViewById(R.id.rich_push).performClick();
		// rich_push starts MediaListActivity.
		assertEquals(MediaListActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void favouritesList() {
		MyLikeActivity a = Robolectric.setupActivity(MyLikeActivity.class);
		// With no rows in the table, the list has no adapter at all rather than an empty one.
		assertNull(((ListView) a.findViewById(R.id.listView_mybike01)).getAdapter());
		a.backButton.performClick();
		assertTrue(a.isFinishing());
		// Rows go straight into the database and table named by DBAdapter_MyLike; a new activity
		// is then built so it reads them.
		SQLiteDatabase db = host.app.openOrCreateDatabase(DBAdapter_MyLike.DB_NAME, 0, null);
		for (String[] r : new String[][] { { "人民广场", "东风东街" }, { "十笏园", "胡家牌坊街" } }) {
			ContentValues v = new ContentValues();
			v.put("name", r[0]);
			v.put("address", r[1]);
			db.insert(DBAdapter_MyLike.DB_TABLE, null, v);
		}
		db.close();
		ListView list = Robolectric.setupActivity(MyLikeActivity.class).findViewById(R.id.listView_mybike01);
		assertEquals(2, list.getAdapter().getCount());
		// Item 1 is the second row inserted, with its name under ItemTitle and its address under
		// ItemTitle2.
		assertEquals("十笏园", ((Map<?, ?>) list.getAdapter().getItem(1)).get("ItemTitle"));
		assertEquals("胡家牌坊街", ((Map<?, ?>) list.getAdapter().getItem(1)).get("ItemTitle2"));
	}

	@Test
	public void dialogsCancel() throws Exception {
		start();
		Dialog d = click(R.id.my_page_row4);
		// Cancel closes each dialog without saving.
		d.findViewById(R.id.btn_cancle).performClick();
		assertFalse(d.isShowing());
		menu(R.id.my_pic, 1);
		Dialog p = ShadowDialog.getLatestDialog();
		p.findViewById(R.id.pass_btn_cancle).performClick();
		assertFalse(p.isShowing());
	}
}
