// Stand-in for the Baidu map SDK (not served by any registry here): the location callback.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
