/*
 * Robolectric shadows for tab screens. The three empty shadows declare no @Implementation methods.
 * Activities keeps one activity per tab id, building it through Robolectric's lifecycle the first
 * time it is asked for and returning that same instance afterwards.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The framework's own TabHost and TabActivity in place of Robolectric's recording stand-ins; only the host's part of
 * LocalActivityManager (launching a tab's activity, which Robolectric's ActivityThread cannot) is played here.
 */
public class RealTabs {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class Activities {
		/**
		 * Keyed by tab id; entries are never removed while the manager lives.
		 */
		private final Map<String, Activity> started = new HashMap<>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// Reuse means selecting a tab again does not create a second activity.
			Activity a = started.get(id);
			if (a == null) {
				// Throws ClassNotFoundException for an unknown class, and ClassCastException if
				// the class is not an Activity.
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				a = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
				started.put(id, a);
			}
			return a.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// Null for an id whose activity was never started.
			return started.get(id);
		}
	}
}
