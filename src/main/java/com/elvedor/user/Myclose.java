/*
 * A lazily created, process-wide registry of activities; exit() finishes every registered one and
 * empties the list. Only getInstance is synchronized; the list itself is not.
 */
package com.elvedor.user;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

// 记录已打开的界面，退出时全部关闭
public class Myclose {
	private static Myclose instance;
	/**
	 * Holds strong references until exit() runs.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized Myclose getInstance() {
		if (instance == null)
			instance = new Myclose();
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities)
			activity.finish();
		activities.clear();
	}
}
