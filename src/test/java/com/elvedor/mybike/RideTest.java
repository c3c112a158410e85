/*
 * Exercises the ride tracker in ServiceActivity by feeding simulated GPS fixes through Host.fix.
 * It reads the distance and calorie labels and the static DialView.bigDialDegrees. It then covers
 * uploading a ride, the rankings screen and the ride centre against the local server. The Gps
 * shadow replaces addGpsStatusListener so that registering a listener succeeds. The main looper is
 * idled after every fix, so the activity has handled the location before any assert. Expected
 * values follow from latitude steps, where 0.001 degrees is about 0.111 km.
 */
package com.elvedor.mybike;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvedor.Dialview.DialView;
import com.elvedor.service.Parameter;
import com.elvedor.user.ChangeUserInfo;
import com.elvedor.user.GetRideLog;
import com.elvedor.user.UpLoadCycling;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Ride tracker (tab 3): ride, upload, rankings, ride centre, and the ride's rules.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RideTest.Gps.class)
public class RideTest {
	// The device keeps GpsStatus listeners (Robolectric throws at SDK 35).
	@Implements(LocationManager.class)
	public static class Gps extends ShadowLocationManager {
		/**
		 * Each listener passed in is appended, and the call returns true, as List.add does.
		 */
		final List<GpsStatus.Listener> listeners = new ArrayList<>();

		@Implementation
		protected boolean addGpsStatusListener(GpsStatus.Listener l) {
			return listeners.add(l);
		}
	}

	/**
	 * U is the imsi each test stores as the current user; LOW is the toast shown when a ride is
	 * too small to upload.
	 */
	static final String U = "460001234567801", LOW = "你的成绩太少了,再多骑一会吧!";
	Host host;
	ServiceActivity a;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		// The field is static, so without this reset a value from the previous test would reach
		// check().
		DialView.bigDialDegrees = 0;
		// Stored before the activity is built, so the activity sees U from its first read.
		host.app.getSharedPreferences("userInfo", 0).edit().putString("imsi", U).commit();
		a = Robolectric.buildActivity(ServiceActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	void click(int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity x, int id) {
		return ((TextView) x.findViewById(id)).getText().toString();
	}

	void fix(double lat, double lng, float ms) {
		host.fix(lat, lng, ms);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Every fix lands on the same point, so it adds no distance, only calories at speed ms.
	 */
	void feed(int n, double lat, float ms) {
		for (int i = 0; i < n; i++) fix(lat, 119.1, ms);
	}

	void check(String km, String kcal, float dial) {
		assertEquals(km, text(a, R.id.longs));
		assertEquals(kcal, text(a, R.id.Kcal));
		// The dial is compared with a tolerance of 0.01 degrees.
		assertEquals(dial, DialView.bigDialDegrees, 0.01);
	}

	void reset() {
		click(R.id.btn_reset);
		// The reset asks for confirmation; only the positive button clears the ride.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	// "ok" when the upload dialog opens, else the Toast shown
	String upload() {
		// A new dialog means the upload was accepted; it is dismissed so the count is right for
		// the next call.
		int n = ShadowDialog.getShownDialogs().size();
		click(R.id.upload);
		if (ShadowDialog.getShownDialogs().size() == n) return ShadowToast.getTextOfLatestToast();
		ShadowDialog.getLatestDialog().dismiss();
		return "ok";
	}

	<T extends Activity> T open(int id, Class<T> c) {
		click(id);
		Intent i = shadowOf(a).getNextStartedActivity();
		// Fails if the click started a different screen, before anything is built.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String rows(ListView l, int id) {
		String s = "";
		// getView with no convertView inflates a fresh row for each position; the chosen TextView
		// texts are joined by single spaces.
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			s += ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText() + " ";
		return s.trim();
	}

	@Test
	public void rideTracker() {
		// The first dialog shown is the first-run guide; tapping its view closes it.
		Dialog guide = ShadowDialog.getShownDialogs().get(0);
		guide.findViewById(R.id.frist_service_view).performClick();
		assertFalse(guide.isShowing());
		click(R.id.btn_start);
		assertEquals(List.of(GONE, VISIBLE, VISIBLE), List.of(a.findViewById(R.id.btn_start).getVisibility(),
				a.findViewById(R.id.btn_stop).getVisibility(), a.findViewById(R.id.btn_reset).getVisibility()));
		fix(36.7, 119.1, 5);
		fix(36.701, 119.1, 5);
		// One 0.001-degree step gives 0.11 km; at 5 m/s the dial reads 72 degrees.
		check("0.11", "0.42", 72);
		reset();
		check("0.0", "0.0", 0);
		fix(36.702, 119.1, 5);
		fix(36.703, 119.1, 5);
		// Two more fixes after the reset give the same 0.11 km and 0.42 kcal, which carry through
		// the stop dialog into the upload prompt.
		click(R.id.btn_stop);
		Dialog stop = ShadowDialog.getLatestDialog();
		stop.findViewById(R.id.text_btn_ok).performClick();
		assertFalse(stop.isShowing());
		assertEquals(VISIBLE, a.findViewById(R.id.btn_start).getVisibility());
		TextView up = ShadowDialog.getLatestDialog().findViewById(R.id.upload01);
		assertEquals("骑行距离0.11公里\n共消耗了0.42千卡", up.getText().toString());
	}

	@Test
	public void rideUpload() throws Exception {
		click(R.id.btn_start);
		fix(36.7, 119.1, 6);
		// 72 fixes 0.001 degrees apart make 71 steps of about 0.111 km: 7.89 km, and 20.1 kcal at
		// 6 m/s.
		for (int i = 1; i < 72; i++) fix(36.7 + i * 0.001, 119.1, 6);
		host.server.stop(); // the upload fails: the ride stays for another try
		click(R.id.upload);
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_btn_ok).performClick();
		assertEquals("上传失败，网络连接错误！", ShadowToast.getTextOfLatestToast());
		// After the failed upload, the ride figures are unchanged.
		check("7.89", "20.1", 86.4f);
		Parameter.URL = host.server.start();
		click(R.id.upload);
		ShadowDialog.getLatestDialog().findViewById(R.id.upload_btn_ok).performClick();
		// The server's totals for U after the upload, under the server's own keys.
		Map<String, String> u = host.server.user(U);
		assertEquals("1540.6", u.get("alorie"));
		assertEquals("50.19", u.get("km"));
		GetRideLog log = new GetRideLog();
		log.MyRideLogs(U);
		// The first log entry holds this ride's calories and distance.
		assertEquals(List.of("20.1", "7.89"), List.of(log.kcal.get(0), log.longs.get(0)));
		// A successful upload resets the tracker.
		check("0.0", "0.0", 0);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rankings() throws Exception {
		host.server.stop(); // server unreachable: empty rankings and ride log
		OrderByActivity down = open(R.id.orderby, OrderByActivity.class);
		// An adapter on the first list marks the failed load as finished; the second list then has
		// no rows.
		Host.waitFor(() -> ((ListView) down.findViewById(R.id.list_lay1)).getAdapter() != null);
		assertEquals(0, ((ListView) down.findViewById(R.id.list_lay2)).getAdapter().getCount());
		GetRideLog log = new GetRideLog();
		log.MyRideLogs(U);
		assertEquals(0, log.count);
		Parameter.URL = host.server.start();
		OrderByActivity o = open(R.id.orderby, OrderByActivity.class);
		ListView l1 = o.findViewById(R.id.list_lay1), l2 = o.findViewById(R.id.list_lay2);
		Host.waitFor(() -> l1.getAdapter() != null);
		assertEquals("yuandu weifang bailang", rows(l1, R.id.order_name));
		// Clicking order_text2 hides the first list and shows the second, which holds the same
		// names in reverse order.
		o.findViewById(R.id.order_text2).performClick();
		assertEquals(List.of(GONE, VISIBLE), List.of(l1.getVisibility(), l2.getVisibility()));
		assertEquals("bailang weifang yuandu", rows(l2, R.id.order_name));
	}

	@Test
	public void rideCentre() throws Exception {
		// ServerSocket(0) binds a free port on which nothing is ever accepted or answered.
		try (ServerSocket silent = new ServerSocket(0)) { // left while the avatar still loads: its dialog goes too
			host.app.getSharedPreferences("userInfo", 0).edit().putString("pic", "http://127.0.0.1:" + silent.getLocalPort()).commit();
			Robolectric.buildActivity(RideCenterActivity.class).setup().destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		// An 8x8 JPEG stored as U's photo; the width check below shows that this image was loaded.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		new ChangeUserInfo().ChangePic(U, Base64.getEncoder().encodeToString(jpg.toByteArray()));
		// The second argument is the calorie value; the list below shows the later record first.
		new UpLoadCycling().AddCycling(U, "25.5", "3.2");
		new UpLoadCycling().AddCycling(U, "12", "1.5");
		// The totals asserted below are the values put into the preferences here.
		host.app.getSharedPreferences("userInfo", 0).edit().putString("alorie", "1558").putString("km", "47")
				.putString("pic", host.server.baseUrl() + "/photo/" + U + ".jpg").commit();
		RideCenterActivity r = open(R.id.ride_info, RideCenterActivity.class);
		// Waiting for the record count to reach 2 lets the screen's loads finish before the
		// asserts.
		Host.waitFor(() -> text(r, R.id.ride_user_count).equals("2"));
		assertEquals(8, ((BitmapDrawable) ((ImageView) r.findViewById(R.id.ride_user_pic)).getDrawable()).getBitmap().getWidth());
		assertEquals(List.of("1558", "47"), List.of(text(r, R.id.ride_user_kcal), text(r, R.id.ride_user_km)));
		assertEquals("12 25.5", rows(r.findViewById(R.id.ride_list), R.id.ride_list_kcal));
	}

	@Test
	public void stepFilter() {
		click(R.id.btn_start);
		fix(36.7, 119.1, 0);
		// The first fix only sets the start point.
		assertEquals("0.0", text(a, R.id.longs));
		fix(36.701, 119.1, 0);
		// A 0.81-degree jump (about 90 km) is not counted, yet the next step is measured from it:
		// 37.512 adds 0.11.
		fix(37.511, 119.1, 0);
		assertEquals("0.11", text(a, R.id.longs));
		fix(37.512, 119.1, 0);
		assertEquals("0.22", text(a, R.id.longs));
		// A 0.8-degree step (about 88.95 km) is counted: 0.22 + 88.95 = 89.17.
		fix(38.312, 119.1, 0);
		assertEquals("89.17", text(a, R.id.longs));
		reset();
		// After a reset, fixes at longitude 2 add no distance.
		fix(36.7, 2, 0);
		fix(36.701, 2, 0);
		assertEquals("0.0", text(a, R.id.longs));
	}

	@Test
	public void calorieBands() {
		click(R.id.btn_start);
		fix(36.7, 119.1, 0);
		// The dial reads 14.4 degrees per m/s at each speed here except 0.2 m/s, where it reads 0;
		// calories are cumulative, each fix adding less as speed falls, and nothing at 0.2 m/s.
		float[] ms = { 6, 5, 4.2f, 3.6f, 3, 1, 0.2f }, dial = { 86.4f, 72, 60.48f, 51.84f, 43.2f, 14.4f, 0 };
		String[] kcal = { "0.28", "0.49", "0.67", "0.8", "0.89", "0.94", "0.94" };
		for (int i = 0; i < ms.length; i++) {
			fix(36.7, 119.1, ms[i]);
			// The position never moves, so distance stays at "0".
			check("0", kcal[i], dial[i]);
		}
	}

	@Test
	public void uploadThresholds() {
		click(R.id.btn_start);
		fix(36.7, 119.1, 0);
		// 0.009 degrees from the start is about 1.0008 km; the distance stays fixed while calories
		// are fed.
		fix(36.709, 119.1, 0);
		feed(71, 36.709, 6);
		// These fixes bring calories just under the upload minimum; one more 3 m/s fix crosses it.
		feed(1, 36.709, 3);
		assertEquals(LOW, upload());
		feed(1, 36.709, 3);
		assertEquals("ok", upload());
		reset();
		// Second case: enough calories with no distance yet; a fix 0.00899 degrees away (about
		// 0.9996 km) is refused, and one 0.009 degrees away is accepted.
		feed(72, 36.7, 6);
		fix(36.70899, 119.1, 0);
		assertEquals(LOW, upload());
		fix(36.709, 119.1, 0);
		assertEquals("ok", upload());
	}
}
