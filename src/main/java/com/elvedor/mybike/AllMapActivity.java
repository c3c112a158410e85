/*
 * Puts one marker at the lats and lngs extras, titled with the name extra. It centres the map on
 * the user's stored position when types is "ms1", and on the station otherwise.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.baidu.mapapi.MapView;

/**
 * 
 * @Desc 单个站点地图界面（ms1：以我的位置为中心，ms2：以站点为中心）
 * 
 */
public class AllMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_allmap);
		MapView mMapView = (MapView) findViewById(R.id.bmapView_allmap);
		// The extras bundle is required. Doubles that are missing from it read as 0.0.
		Bundle bundle = getIntent().getExtras();
		double lat = bundle.getDouble("lats"), lng = bundle.getDouble("lngs");
		mMapView.addMarker(lat, lng, bundle.getString("name"));
		if ("ms1".equals(bundle.getString("types"))) {
			// Uses the static nowlat and nowlng fields of FaceOneActivity as the user's position.
			mMapView.setCenter(FaceOneActivity.nowlat, FaceOneActivity.nowlng);
		} else {
			mMapView.setCenter(lat, lng);
		}
	}
}
