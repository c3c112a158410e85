// Stand-in for the Baidu map SDK's map view (not served by any registry here): a plain drawing of a centre and markers.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	/**
	 * The Baidu MapView draws map tiles at a zoom the user can change; this stub uses a fixed
	 * scale of 10 m per pixel, so one degree of latitude is about 11,119 px.
	 */
	private static final double PX_PER_DEG = Math.PI / 180 * 6371000 / 10; // 1 px = 10 m
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<double[]> points = new ArrayList<double[]>();
	private final List<String> titles = new ArrayList<String>();
	private double centerLat, centerLng;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCenter(double lat, double lng) {
		centerLat = lat;
		centerLng = lng;
		invalidate();
	}

	public double getCenterLat() {
		return centerLat;
	}

	public double getCenterLng() {
		return centerLng;
	}

	public void addMarker(double lat, double lng, String title) {
		points.add(new double[] { lat, lng });
		titles.add(title);
		invalidate();
	}

	public int getMarkerCount() {
		return titles.size();
	}

	public String getMarkerTitle(int i) {
		return titles.get(i);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, d = getResources().getDisplayMetrics().density;
		canvas.drawColor(Color.rgb(226, 234, 220));
		double cos = Math.cos(Math.toRadians(centerLat));
		paint.setTextSize(12 * d);
		for (int i = 0; i < titles.size(); i++) {
			float x = cx + (float) ((points.get(i)[1] - centerLng) * cos * PX_PER_DEG);
			float y = cy - (float) ((points.get(i)[0] - centerLat) * PX_PER_DEG);
			paint.setColor(Color.RED);
			canvas.drawCircle(x, y, 5 * d, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(titles.get(i), x + 7 * d, y + 4 * d, paint);
		}
		paint.setColor(Color.BLUE);
		canvas.drawCircle(cx, cy, 6 * d, paint);
	}
}
