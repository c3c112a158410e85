package com.elvedor.mybike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.elvedor.service.Parameter;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import webservice.BikeWebService;

/** The host's part (device, network, TabHost) that tests and the start example play; the app's part is its own. */
public class Host {
	/**
	 * Subscriber ID the device reports. The app's stored imsi may differ after a login, as in
	 * LoginTest.
	 */
	public static final String IMSI = "460021234567890";
	public final Application app = RuntimeEnvironment.getApplication();
	public final BikeWebService server;
	/**
	 * Starts at the host's nanoTime and only grows, so the fixes' elapsed-realtime stamps never go
	 * backwards.
	 */
	private long clock = System.nanoTime();

	public Host() throws Exception {
		server = new BikeWebService();
		// The server listens on an address chosen at start, so the app's base URL must be set
		// after every start, including restarts inside tests.
		Parameter.URL = server.start();
		// Grants every permission the manifest requests, so no permission dialog or refusal path
		// runs.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(IMSI);
	}

	/** The device gets a GPS fix. */
	public void fix(double lat, double lng, float speed) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setSpeed(speed);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(clock += 1000000000L); // one fix a second, as a GPS gives them
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Runs the main looper until the app's worker threads have brought about the condition. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 50 ms for up to 20 s. Each pass idles the main looper so callbacks posted by
		// worker threads run before the condition is checked.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) return;
		}
		// Reached only if the condition never held within the 20 s.
		throw new AssertionError("timed out");
	}
}
