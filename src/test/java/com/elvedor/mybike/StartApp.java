/*
 * Runs the app from its welcome screen under Robolectric and prints what a user would see. A Host
 * is created and given a fix, and the test waits for the welcome activity to finish; the intent
 * that activity started then builds the main activity. Once the first tab's FaceOneActivity has a
 * non-empty name, the tab labels and each station row are printed, the window is saved as a PNG
 * under target, and host.server is stopped.
 */
package com.elvedor.mybike;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a user would: mvn -q test -Dtest=StartApp (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Host host = new Host();
		host.fix(36.7069, 119.1618, 0);
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// The welcome screen's next started intent is read only after isFinishing turns true.
		Host.waitFor(() -> welcome.isFinishing());
		Intent next = shadowOf(welcome).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		FaceOneActivity face = (FaceOneActivity) main.getLocalActivityManager().getActivity("tab1");
		Host.waitFor(() -> !face.name.isEmpty());

		RadioGroup tabs = main.findViewById(R.id.main_radio);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			RadioButton b = (RadioButton) tabs.getChildAt(i);
			System.out.println("tab: " + b.getText() + (b.isChecked() ? " [selected]" : ""));
		}
		ListAdapter stations = ((ListView) face.findViewById(R.id.listView_faceone00)).getAdapter();
		for (int i = 0; i < stations.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) stations.getItem(i);
			// howlong.get(i) is multiplied by 1000 and printed with no decimals, so 0.8526 prints
			// as 853 m; adapter rows and howlong are read by the same index.
			System.out.printf("station %d: %s, %s, %.0f m%n", i + 1, row.get("ItemTitle"), row.get("ItemTitle2"), face.howlong.get(i) * 1000);
		}
		View screen = main.getWindow().getDecorView();
		Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode makes this draw real pixels into an ARGB bitmap the size of the
		// decor view.
		screen.draw(new Canvas(png));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to target/start.png");
		host.server.stop();
	}
}
