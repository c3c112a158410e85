/*
 * A horizontal pager. onMeasure gives every child the container's full width and one shared
 * height, onLayout places the children side by side, and scrolling the container's own scrollX
 * shows one child per screen. Touches go to the children until a horizontal move passes the touch
 * slop; onInterceptTouchEvent then takes the gesture. onTouchEvent drags with scrollBy and, on
 * release, picks a screen from fling speed or position. snapToScreen animates through the
 * Scroller, which computeScroll advances each frame, and tells the listener when the screen index
 * changes.
 */
package com.elvedor.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

// 横向分屏滚动的容器，每个子视图占一屏，可拖动、快速滑动或 snapToScreen 翻屏
public class MyScrollLayout extends ViewGroup {

	/**
	 * Fling threshold in pixels per second. It is compared with the raw velocity, so it is not
	 * scaled by density.
	 */
	private static final int SNAP_VELOCITY = 600;
	private final Scroller scroller;
	private final VelocityTracker velocityTracker = VelocityTracker.obtain();
	private final int touchSlop;
	private int curScreen;
	private float lastX;
	private boolean dragging;
	private OnViewChangeListener listener;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void SetOnViewChangeListener(OnViewChangeListener l) {
		listener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = 0;
		int cw = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
		// An exact height is used as given; otherwise the children are measured first and the
		// tallest height is taken, so all pages share one height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY)
			h = MeasureSpec.getSize(heightMeasureSpec);
		else
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(cw, heightMeasureSpec);
				h = Math.max(h, getChildAt(i).getMeasuredHeight());
			}
		// The second pass forces every child to the chosen height.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(cw, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0, x = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// After a size change the view jumps straight to the current screen, so a new width does
		// not leave it between pages.
		if (changed) {
			scroller.forceFinished(true);
			scrollTo(curScreen * getWidth(), 0);
		}
	}

	public void snapToScreen(int whichScreen) {
		// Clamps to valid screens: with 8 children, 9 becomes 7 and -1 becomes 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// For example, with width 320, going from scrollX 1700 to screen 5 (1600) gives dx = -100,
		// animated over 400 ms.
		int dx = whichScreen * getWidth() - getScrollX();
		if (dx != 0) {
			scroller.startScroll(getScrollX(), 0, dx, 0, 400);
			invalidate();
		}
		if (whichScreen != curScreen) {
			curScreen = whichScreen;
			// The listener is called directly, so it must be set before any snap to a different
			// screen.
			listener.OnViewChange(curScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			// A touch that lands while a snap is still animating is taken at once, so the user can
			// catch the page mid-flight.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - lastX) > touchSlop)
				dragging = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		// Returning true routes the rest of the gesture to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolls by whole pixels and moves lastX only by what was applied, so the fractional
			// remainder carries over to the next move.
			int dx = (int) (lastX - event.getX());
			scrollBy(dx, 0);
			lastX -= dx;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A unit of 1000 ms gives the velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			float v = velocityTracker.getXVelocity();
			// A positive velocity is a finger moving right, which reveals the previous screen; a
			// negative one goes to the next.
			if (v > SNAP_VELOCITY && curScreen > 0)
				snapToScreen(curScreen - 1);
			else if (v < -SNAP_VELOCITY && curScreen < getChildCount() - 1)
				snapToScreen(curScreen + 1);
			else
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			dragging = false;
			break;
		}
		return true;
	}
}
