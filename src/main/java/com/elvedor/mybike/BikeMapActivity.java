/*
 * Parses the station list held in Parameter.message as a JSON array and adds one marker per entry,
 * using its lat, lng and name. The map is recentred on the user's stored position every time the
 * screen resumes.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.baidu.mapapi.MapView;
import com.elvedor.service.Parameter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Desc 地图界面（在地图上标出所有站点）
 * 
 */
public class BikeMapActivity extends Activity {
	MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		mMapView = (MapView) findViewById(R.id.bmapView);
		try {
			// Parameter.message starts as an empty array, so no markers appear if nothing was
			// loaded. A malformed entry stops parsing at that point, and the markers added before
			// it stay.
			JSONArray jsonArray = new JSONArray(Parameter.message);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				mMapView.addMarker(item.getDouble("lat"), item.getDouble("lng"), item.getString("name"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 以当前位置为中心
		mMapView.setCenter(FaceOneActivity.nowlat, FaceOneActivity.nowlng);
	}
}
