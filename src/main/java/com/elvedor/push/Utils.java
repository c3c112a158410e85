/*
 * Static helpers for push setup: one reads a string from the app's manifest meta-data, the other
 * splits a comma-separated tag string.
 */
package com.elvedor.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

// 推送工具：读取 meta-data、拆分标签
public class Utils {

	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns null when the key is absent or its value is not a string.
			return ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static List<String> getTagsList(String originalText) {
		List<String> tags = new ArrayList<String>();
		// Parts are trimmed and empty ones dropped, so "a, ,b," gives [a, b].
		for (String s : originalText.split(",")) {
			s = s.trim();
			if (s.length() > 0)
				tags.add(s);
		}
		return tags;
	}
}
