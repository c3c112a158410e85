// Stand-in for the Baidu map SDK (not served by any registry here): hands on Android's location fixes.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	private final Context context;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private final List<android.location.LocationListener> relays = new ArrayList<android.location.LocationListener>();
	private boolean started;

	MKLocationManager(Context context) {
		this.context = context;
	}

	public void requestLocationUpdates(LocationListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeUpdates(LocationListener l) {
		listeners.remove(l);
	}

	void start() {
		stop();
		started = true;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : lm.getProviders(true)) {
			android.location.LocationListener r = new android.location.LocationListener() {
				public void onLocationChanged(Location location) {
					deliver(location);
				}

				public void onStatusChanged(String p, int status, Bundle extras) {
				}

				public void onProviderEnabled(String p) {
				}

				public void onProviderDisabled(String p) {
				}
			};
			lm.requestLocationUpdates(provider, 1000, 0, r, Looper.getMainLooper());
			relays.add(r);
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime()))
				last = l;
		}
		if (last != null)
			deliver(last);
	}

	void stop() {
		started = false;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (android.location.LocationListener r : relays)
			lm.removeUpdates(r);
		relays.clear();
	}

	private void deliver(Location location) {
		if (started)
			for (LocationListener l : new ArrayList<LocationListener>(listeners))
				l.onLocationChanged(location);
	}
}
