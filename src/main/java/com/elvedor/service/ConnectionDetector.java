/*
 * Reports whether ConnectivityManager has an active network that is connected; missing network
 * info counts as not connected.
 */
package com.elvedor.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// 网络连接检测
public class ConnectionDetector {
	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
