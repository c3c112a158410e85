// Stand-in for the Baidu map SDK (not served by any registry here): the map manager; its key check always fails.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	// The licence server cannot be reached here, so no key ever passes.
	public boolean init(String key, MKGeneralListener listener) {
		listener.onGetPermissionState(300);
		return false;
	}

	public boolean start() {
		locationManager.start();
		return true;
	}

	public boolean stop() {
		locationManager.stop();
		return true;
	}

	public void destroy() {
		locationManager.stop();
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
