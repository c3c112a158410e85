/*
 * Robolectric tests for the station tab, the station detail page and both map screens. setUp
 * creates a Host and runs WelcomeActivity until it finishes, so Parameter.message holds whatever
 * the station call returned. face() fixes a position first and then waits until the activity's
 * name list fills, because loading happens off the main thread. tearDown stops the host's server
 * after every test.
 */
package com.elvedor.mybike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.elvedor.push.PushApplication;
import com.elvedor.scroll.MyScrollLayout;
import com.elvedor.service.Parameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// The stations tab (list, distance tabs, search, carousel), the station page and the maps.
@RunWith(RobolectricTestRunner.class)
public class FaceOneTest {
	Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		WelcomeActivity w = Robolectric.setupActivity(WelcomeActivity.class);
		// The welcome screen finishes only after the station call returns, so once isFinishing is
		// true Parameter.message has been set.
		Host.waitFor(w::isFinishing);
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	FaceOneActivity face(double lat, double lng) throws Exception {
		// The position is fixed before the activity is built.
		host.fix(lat, lng, 0);
		FaceOneActivity f = Robolectric.buildActivity(FaceOneActivity.class).setup().get();
		Host.waitFor(() -> !f.name.isEmpty());
		return f;
	}

	static Intent next(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Collects the ItemTitle2 value of every row in the given list; the tests expect station
	 * addresses there.
	 */
	static List<Object> rows(Activity a, int list) {
		ListAdapter ad = ((ListView) a.findViewById(list)).getAdapter();
		List<Object> r = new ArrayList<>();
		for (int i = 0; i < ad.getCount(); i++)
			r.add(((Map<?, ?>) ad.getItem(i)).get("ItemTitle2"));
		return r;
	}

	// Also the threshold rule: 奎文区政府 lies exactly 300 m away (whole metres), so not in the 300 m tab (< 0.3 km).
	@Test
	public void nearestFirstAndDistanceTabs() throws Exception {
		// Places the user 300.4 m due south of the station, as an arc of 300.4/6378137 radians.
		// Cut to whole metres that is 300, which must not count as under 0.3 km.
		FaceOneActivity f = face(36.7032 - Math.toDegrees(300.4 / 6378137), 119.164);
		List<Object> all = rows(f, R.id.listView_faceone00);
		assertEquals(List.of("奎文区胜利东街4919号", "奎文区东风东街与东方路交叉口南300米路东", "奎文区东风东街人民广场东门",
				"奎文区东风东街人民广场西门", "奎文区东风东街潍坊市博物馆南门", "奎文区东风东街中百大厦北门", "潍城区白浪河风筝广场",
				"潍城区胡家牌坊街十笏园"), all);
		int[] lists = { 0, R.id.listView_faceone01, R.id.listView_faceone02, R.id.listView_faceone03, R.id.listView_faceone04 };
		// Rows per tab: all eight, then the 0, 1, 3 and 4 nearest. Each filtered tab must show a
		// prefix of the full sorted list, and only the empty tab shows the no-data text.
		int[] counts = { 8, 0, 1, 3, 4 };
		for (int t = 1; t < 5; t++) {
			((TabHost) f.findViewById(R.id.mytabhost)).getTabWidget().getChildTabViewAt(t).performClick();
			assertEquals(all.subList(0, counts[t]), rows(f, lists[t]));
			assertEquals(t == 1 ? "抱歉，当前条件没有站点数据。" : "", f.textview.getText().toString());
		}
	}

	// A station without an address ends the list there; the rows before it keep their own details.
	@Test
	public void stationMissingAField() throws Exception {
		JSONArray st = new JSONArray(Parameter.message);
		// Removes the address from the third entry before the activity loads.
		st.getJSONObject(2).remove("address");
		Parameter.message = st.toString();
		FaceOneActivity f = face(36.7069, 119.1618);
		// Both the id list and the visible rows stop at two, the entries before the damaged one.
		assertEquals(List.of(2, 2), List.of(f.id.size(), rows(f, R.id.listView_faceone00).size()));
	}

	@Test
	public void search() throws Exception {
		FaceOneActivity f = face(36.7069, 119.1618);
		TextView field = f.findViewById(R.id.editText_faceone01);
		View go = f.findViewById(R.id.button_faceone01);
		field.setText("奎文区政府");
		go.performClick();
		// A single exact name match opens the station page at once with id 3.
		assertEquals(3, next(f, ShowBikeActivity.class).getIntExtra("id", 0));
		field.setText("人民");
		go.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Several matches show a chooser titled with the count; choosing item 1 must open id 2
		// with its own address.
		assertEquals("共查询到2个站点", shadowOf(d).getTitle().toString());
		shadowOf(d).clickOnItem(1);
		Intent i = next(f, ShowBikeActivity.class);
		assertEquals(2, i.getIntExtra("id", 0));
		assertEquals("奎文区东风东街人民广场西门", i.getStringExtra("address"));
		field.setText("火车站");
		go.performClick();
		// No match shows a toast, and the clear button empties the field.
		assertEquals("未能找到您所查询的站点名称！", ShadowToast.getTextOfLatestToast());
		f.findViewById(R.id.button_faceoneclear).performClick();
		assertEquals("", field.getText().toString());
	}

	@Test
	public void stationPageAndItsMaps() {
		// Sets the static position that the ms1 map centres on.
		FaceOneActivity.nowlat = 36.7069;
		FaceOneActivity.nowlng = 119.1618;
		Bundle b = new Bundle();
		b.putString("name", "奎文区政府");
		b.putInt("id", 3);
		b.putDouble("howlong", 0.456);
		b.putDouble("lats", 36.7032);
		b.putDouble("lngs", 119.164);
		b.putString("address", "奎文区胜利东街4919号");
		ShowBikeActivity s = Robolectric.buildActivity(ShowBikeActivity.class, new Intent().putExtras(b)).setup().get();
		int[] ids = { R.id.textview_showbike01, R.id.textview_showbike02, R.id.textview_showbike03, R.id.textview_showbike04 };
		// Expected texts: the name with a trailing newline, the id label, the distance as the raw
		// double, and the address label.
		String[] texts = { "奎文区政府\n", "编号：3", "距离:0.456/km", "详细地址：奎文区胜利东街4919号" };
		for (int k = 0; k < 4; k++)
			assertEquals(texts[k], ((TextView) s.findViewById(ids[k])).getText().toString());
		// k=0 presses the first button and expects the map centred on the user; k=1 expects it
		// centred on the station. Each case has exactly one marker.
		for (int k = 0; k < 2; k++) {
			s.findViewById(k == 0 ? R.id.button_showbike01 : R.id.textgo_showbike01).performClick();
			MapView m = Robolectric.buildActivity(AllMapActivity.class, next(s, AllMapActivity.class)).setup().get()
					.findViewById(R.id.bmapView_allmap);
			assertEquals(k == 0 ? 36.7069 : 36.7032, m.getCenterLat(), 0);
			assertEquals(k == 0 ? 119.1618 : 119.164, m.getCenterLng(), 0);
			assertEquals(1, m.getMarkerCount());
			assertEquals("奎文区政府", m.getMarkerTitle(0));
		}
	}

	@Test
	public void mapTab() throws Exception {
		FaceOneActivity.nowlat = 36.71;
		FaceOneActivity.nowlng = 119.15;
		// BikeMapActivity reads the position in onResume, which setupActivity reaches.
		MapView m = Robolectric.setupActivity(BikeMapActivity.class).findViewById(R.id.bmapView);
		JSONArray st = new JSONArray(Parameter.message);
		// One marker per station entry, with titles in array order.
		assertEquals(st.length(), m.getMarkerCount());
		for (int k = 0; k < st.length(); k++)
			assertEquals(st.getJSONObject(k).getString("name"), m.getMarkerTitle(k));
		assertEquals(36.71, m.getCenterLat(), 0);
		assertEquals(119.15, m.getCenterLng(), 0);
	}

	@Test
	public void carousel() throws Exception {
		FaceOneActivity f = face(36.7069, 119.1618);
		ViewGroup dots = f.findViewById(R.id.llayout);
		MyScrollLayout pages = f.findViewById(R.id.ScrollLayout);
		// Waits until the carousel has moved to page 1 on its own; the current page's dot is the
		// disabled one.
		Host.waitFor(() -> !dots.getChildAt(1).isEnabled());
		assertTrue(dots.getChildAt(0).isEnabled());
		dots.getChildAt(5).performClick();
		// Idling the main looper for a second lets the 400 ms snap run, and drawing the tree
		// drives computeScroll until scrollX reaches its target.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pages.getRootView().draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
		for (int k = 0; k < 8; k++)
			assertEquals(k != 5, dots.getChildAt(k).isEnabled());
		// Page 5 sits five widths to the right.
		assertEquals(5 * pages.getWidth(), pages.getScrollX());
		long t = SystemClock.uptimeMillis();
		float[] x = { 300, 250, 150, 50 };
		for (int k = 0; k < 4; k++) // a finger flings the pictures to the left: the next page, its dot follows
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * k, k == 0 ? 0 : k == 3 ? 1 : 2, x[k], 60, 0));
		for (int k = 0; k < 8; k++)
			assertEquals(k != 6, dots.getChildAt(k).isEnabled());
		int[] links = { R.id.click01, R.id.click02, R.id.click03, R.id.click04, R.id.click05, R.id.click06, R.id.click07, R.id.click08 };
		// Each of the eight picture links must fire ACTION_VIEW with the matching
		// Parameter.img_url0n value.
		for (int n = 1; n <= 8; n++) {
			f.findViewById(links[n - 1]).performClick();
			Intent i = shadowOf(f).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(Parameter.class.getField("img_url0" + n).get(null), i.getDataString());
		}
	}

	@Test
	public void mapKeyRefusedShowsToast() {
		// Under test the map key is refused: a toast appears and the app's m_bKeyRight flag stays
		// false.
		assertTrue(ShadowToast.showedToast("请在BMapApiDemoApp.java文件输入正确的授权Key！"));
		assertFalse(PushApplication.mApp.m_bKeyRight);
	}

	// Rule: haversine distance in whole metres, cut (not rounded).
	@Test
	public void distanceOfTwoPoints() {
		// The points are about 33 m apart north-south and 205 m east-west, about 207.97 m in all,
		// which is cut to 207.
		assertEquals(207, FaceOneActivity.DistanceOfTwoPoints(36.7069, 119.1618, 36.7072, 119.1641), 0);
	}

	// Rule: the sort moves all six parallel lists together and keeps equal distances in order.
	@Test
	public void bubbleSort() {
		FaceOneActivity f = Robolectric.buildActivity(FaceOneActivity.class).get();
		// Distances 0.5, 0.2, 0.5 and 0.1 sort to ids 3, 1, 0, 2. The two 0.5 entries keep their
		// original order, 0 before 2.
		double[] d = { 0.5, 0.2, 0.5, 0.1 };
		for (int k = 0; k < 4; k++) {
			f.id.add(k);
			f.howlong.add(d[k]);
			f.lats.add(k + 30.0);
			f.lngs.add(k + 110.0);
			f.name.add("n" + k);
			f.address.add("a" + k);
		}
		f.BubbleSort();
		assertEquals(List.of(3, 1, 0, 2), f.id);
		// For each row, every parallel list must hold the value of the same original entry.
		for (int k = 0; k < 4; k++) {
			int o = f.id.get(k);
			assertEquals(d[o], f.howlong.get(k), 0);
			assertEquals(o + 30.0, f.lats.get(k), 0);
			assertEquals(o + 110.0, f.lngs.get(k), 0);
			assertEquals("n" + o, f.name.get(k));
			assertEquals("a" + o, f.address.get(k));
		}
	}
}
