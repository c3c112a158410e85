/*
 * A vertical picker that draws adapter strings in rows and tracks a finger drag as a pixel offset.
 * On release it snaps to the nearest row, updates current, and lets the Scroller ease the leftover
 * offset back to zero. computeScroll copies the Scroller's value into offset, and onDraw works out
 * the visible rows from current plus offset. setAdapter must come before the first draw or touch,
 * since both read the adapter directly. Cyclic mode wraps indexes; otherwise the selection is
 * clamped to the ends.
 */
package com.elvedor.Dialview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

// 上下拖动选择的滚轮，中间一行为当前项
public class WheelView extends View {

	private static final int ROW_DP = 36, WIDTH_DP = 80;
	private StrericWheelAdapter adapter;
	/**
	 * current is kept within 0 to n-1 after every release. offset is the drag in pixels and is
	 * positive when the content moves down.
	 */
	private int current, visibleItems = 5;
	private boolean cyclic;
	private Scroller scroller;
	private float lastY, offset;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setAdapter(StrericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCurrentItem(int index) {
		current = index;
		offset = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * Replacing the scroller drops any snap still running, which is why it is force-finished
	 * first.
	 */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public String getCurrentItemValue() {
		return adapter.getItem(current);
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}

	/**
	 * Row height is the view height split by visibleItems, for example 180 px / 5 = 36 px. It
	 * falls back to 36 dp while the height is still 0 before layout.
	 */
	private int rowHeight() {
		int h = getHeight() / visibleItems;
		return h > 0 ? h : dp(ROW_DP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 80 dp of width and one 36 dp row per visible item in height; resolveSize lets
		// the parent's spec override either value.
		setMeasuredDimension(resolveSize(dp(WIDTH_DP), widthMeasureSpec),
				resolveSize(dp(ROW_DP) * visibleItems, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Adds up raw movement. The offset may grow past one row height while dragging, and
			// onDraw handles that.
			offset += event.getY() - lastY;
			lastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int h = rowHeight(), n = adapter.getItemsCount();
			// Counts how many rows to move. Dragging down 50 px with h=36 gives round(-1.39) = -1,
			// so the previous item is chosen.
			int next = current + Math.round(-offset / h);
			if (!cyclic)
				next = Math.max(0, Math.min(next, n - 1));
			// 手指下拖(offset>0)显示前面的项；换项后剩下的偏移再缓动回 0
			offset += (next - current) * h;
			// The double modulo keeps the index non-negative, for example next=-1 and n=5 give 4.
			// n must be non-zero because it is used as the modulus.
			current = ((next % n) + n) % n;
			// Animates offset from what is left (50 + (-1)*36 = 14 px in the example) to 0 over
			// 400 ms. The int casts drop fractions.
			scroller.startScroll(0, (int) offset, 0, -(int) offset, 400);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Each frame the scroller reports its eased value, and invalidate keeps the loop going
		// until the scroller finishes.
		if (scroller.computeScrollOffset()) {
			offset = scroller.getCurrY();
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = adapter.getItemsCount(), h = rowHeight(), w = getWidth(), half = visibleItems / 2;
		float cy = getHeight() / 2f;
		// 拖动超过一行时以最靠近中间的项为基准
		int shift = Math.round(-offset / h);
		// rest is the offset left after recentering and stays within about half a row. For
		// example, offset -50 and h 36 give shift 1 and rest -14.
		float rest = offset + shift * h;
		canvas.drawColor(0xFFF7F7F7);
		paint.setColor(0xFFDDE8F3);
		canvas.drawRect(0, cy - h / 2f, w, cy + h / 2f, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(h * 0.5f);
		// Paints one extra row above and one below the visible ones, so rows sliding in at the
		// edges are already drawn.
		for (int i = -half - 1; i <= half + 1; i++) {
			int idx = current + shift + i;
			if (cyclic)
				idx = ((idx % n) + n) % n;
			else if (idx < 0 || idx >= n)
				continue;
			float y = cy + i * h + rest;
			// The row whose centre lies within half a row of the middle is drawn dark and bold as
			// the selection.
			boolean mid = Math.abs(y - cy) < h / 2f;
			paint.setColor(mid ? 0xFF222222 : 0xFF999999);
			paint.setFakeBoldText(mid);
			// Subtracting the mean of ascent and descent centres the glyphs vertically on y.
			canvas.drawText(adapter.getItem(idx), w / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
