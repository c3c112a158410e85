package com.elvedor.Dialview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// 速度表盘：0~60 km/h 占 240 度，指针转 bigDialDegrees 度（每 km/h 4 度）
public class DialView extends View {

	public static float bigDialDegrees = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DialView(Context context) {
		super(context);
	}

	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFF8F8F8);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r / 40);
		paint.setColor(0xFF444444);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r / 7);
		for (int v = 0; v <= 60; v += 5) {
			double a = Math.toRadians(150 + v * 4);
			float cos = (float) Math.cos(a), sin = (float) Math.sin(a), in = v % 10 == 0 ? 0.8f : 0.88f;
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawLine(cx + cos * r * in, cy + sin * r * in, cx + cos * r * 0.95f, cy + sin * r * 0.95f, paint);
			if (v % 10 == 0) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawText(String.valueOf(v), cx + cos * r * 0.64f, cy + sin * r * 0.64f + r / 20, paint);
			}
		}
		canvas.drawText("km/h", cx, cy + r * 0.5f, paint);
		double a = Math.toRadians(150 + bigDialDegrees);
		paint.setColor(0xFFD32F2F);
		paint.setStrokeWidth(r / 25);
		canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * r * 0.85f, cy + (float) Math.sin(a) * r * 0.85f, paint);
		canvas.drawCircle(cx, cy, r / 12, paint);
		postInvalidateDelayed(100);
	}
}
