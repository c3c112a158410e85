// Stand-in for the Baidu push SDK (not served by any registry here): a push service is not rebuilt, calls are only logged.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class PushManager {
	private static final String TAG = "PushManager";

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i(TAG, "startWork loginType=" + loginType + " apiKey=" + apiKey);
	}

	public static void setTags(Context context, List<String> tags) {
		Log.i(TAG, "setTags " + tags);
	}
}
