/*
 * Draws a grey round dial and a red needle whose angle comes from the shared static
 * bigDialDegrees. It redraws itself every 100 ms, so a value written elsewhere shows up without
 * any call to invalidate.
 */
package com.elvedor.Dialview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// 速度表盘：0~60 km/h 占 240 度，指针转 bigDialDegrees 度（每 km/h 4 度）
public class DialView extends View {

	/**
	 * Degrees past the 150° start position, written by other code and read on every frame.
	 */
	public static float bigDialDegrees = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
		paint.setColor(0xFFDDDDDD);
		canvas.drawCircle(cx, cy, r, paint);
		// Canvas angles grow clockwise from the positive x axis, so 150° points down-left. For
		// example, 240° of travel gives 390°, which is 30°, pointing down-right.
		double a = Math.toRadians(150 + bigDialDegrees);
		paint.setColor(0xFFD32F2F);
		paint.setStrokeWidth(r / 25);
		canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * r * 0.85f, cy + (float) Math.sin(a) * r * 0.85f, paint);
		// Schedules the next frame, so the view keeps repainting at about ten frames a second.
		postInvalidateDelayed(100);
	}
}
