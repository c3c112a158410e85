/*
 * Checks the app's start-up under Robolectric against a fresh Host made before each test, whose
 * server is stopped after it. latest and title read the newest AlertDialog through its shadow, and
 * main sets up a MainActivity with no intent. start follows the welcome screen into main and then
 * starts main twice more, first with no new version and then after one is added.
 */
package com.elvedor.mybike;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RadioButton;

import com.elvedor.service.Parameter;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// Start-up: welcome, registration, profile, version check and the four tabs.
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	Host host;
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.fix(36.7069, 119.1618, 0);
		prefs = host.app.getSharedPreferences("userInfo", 0);
		// start waits for this static to become non-empty, so each test begins with it empty.
		Parameter.banben_name = "";
	}

	@After
	public void tearDown() {
		host.server.stop();
	}

	static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog d) {
		// With no dialog yet, this gives null instead of passing null to shadowOf.
		return d == null ? null : String.valueOf(shadowOf(d).getTitle());
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void start() throws Exception {
		WelcomeActivity w = Robolectric.setupActivity(WelcomeActivity.class);
		Host.waitFor(w::isFinishing);
		// Index 7 is the eighth station in the JSON text that Parameter.message holds.
		assertEquals("十笏园", new JSONArray(Parameter.message).getJSONObject(7).getString("name"));
		Intent next = shadowOf(w).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, next).setup();
		Host.waitFor(() -> prefs.getString("km", null) != null && latest() != null);
		assertEquals("骑行者", host.server.user(Host.IMSI).get("昵称"));
		assertEquals("骑行者", prefs.getString("nickname", null));
		AlertDialog notes = latest();
		assertEquals("新版本介绍", title(notes));
		assertTrue(shadowOf(notes).getMessage().toString().startsWith("1.1.4版本"));

		main();
		Host.waitFor(() -> !Parameter.banben_name.isEmpty());
		// The second start must show no new dialog: after banben_name is filled, the newest dialog
		// is still the release notes one.
		assertSame(notes, latest());

		host.server.addVersion(6, "1.1.5");
		main();
		// After version id 6 is added, the third start must open a different dialog, titled
		// soft_update_title.
		Host.waitFor(() -> latest() != notes);
		assertEquals(host.app.getString(R.string.soft_update_title), title(latest()));
	}

	@Test
	public void tabSwitching() {
		MainActivity m = main();
		int[] rb = { R.id.rb_tab1, R.id.rb_tab2, R.id.rb_tab3, R.id.rb_tab4 };
		Class<?>[] tab = { FaceOneActivity.class, BikeMapActivity.class, ServiceActivity.class, SettingActivity.class };
		for (int t = 1; t < 4; t++) {
			m.findViewById(rb[t]).performClick();
			assertEquals(t, m.getTabHost().getCurrentTab());
			// Tab t's activity sits under the id tab t+1, so t = 2 looks up tab3 and expects a
			// ServiceActivity.
			assertTrue(tab[t].isInstance(m.getLocalActivityManager().getActivity("tab" + (t + 1))));
			// Only the clicked radio button may be checked.
			for (int k = 0; k < 4; k++)
				assertEquals(k == t, ((RadioButton) m.findViewById(rb[k])).isChecked());
		}
	}

	// Rule: the profile of the account logged in (stored "imsi") is copied, index 3 (串号) skipped.
	@Test
	public void profileFieldsCopied() throws Exception {
		prefs.edit().putString("imsi", "460001234567801").commit();
		main();
		Host.waitFor(() -> prefs.getString("km", null) != null);
		String[] keys = { "nickname", "sex", "age", "code", "name", "pic", "favorite", "tips", "alorie", "km" };
		String[] vals = { "风筝骑士", "帅哥", "28", "123456", "weifang", "", "骑行", "低碳出行，从我做起", "1520.5", "42.3" };
		// keys and vals are read pairwise, so alorie must hold 1520.5 and pic an empty string.
		for (int k = 0; k < keys.length; k++)
			assertEquals(keys[k], vals[k], prefs.getString(keys[k], null));
	}

}
