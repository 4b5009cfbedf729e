/*
 * A ViewPager that shares drags with the SlidingPanelLayout around it through static switches on
 * that class. A down event turns the panel's touch off. During a move, a mostly horizontal drag of
 * more than 10 pixels that pushes past the first or last page turns the panel back on with
 * enableAll. Up or cancel re-enables panel touch from both the intercept path and the touch path,
 * so it is restored whichever of them sees the end of the gesture.
 */
package com.neusoft.offlinenwes.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obletec.bplusc.reader.ui.mainscreen.SlidingPanelLayout;

public class ChannelNewsViewPager extends ViewPager {
	/**
	 * Position of the last down event; each move delta is measured from it, not from the previous
	 * move.
	 */
	private float downX, downY;
	/**
	 * Static, so one flag governs every instance; when false, onInterceptTouchEvent returns false
	 * at once and children get every event.
	 */
	public static boolean interceptEnabled = true;

	public ChannelNewsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Has to be set to the adapter's page count; left at 0, the last-page test compares against -1
	 * and matches no page index.
	 */
	private int pageCount;
	public final void setPageCount(int count) {
		this.pageCount = count;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!interceptEnabled) {
			return false;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The parent panel is blocked from the first touch until ACTION_UP or ACTION_CANCEL turns it back on.
			SlidingPanelLayout.setTouchEnabled(false);

			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;

			// Example: dx = 25 and dy = 8 on page 0 pass both tests, so the panel takes over the
			// rightward swipe.
			if (Math.abs(dx) > 10
					&& Math.abs(dy) <= Math.abs(dx)) {
				/* 水平向右, 并且是第一页的时候 */
				if ((dx > 0 && getCurrentItem() == 0)
						/* 水平向左, 并且是最后一页 */
						|| (dx < 0 && getCurrentItem() == pageCount - 1)) {
					SlidingPanelLayout.enableAll();
				}
			}
			/* 竖直滑动 */
			if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > 10) {
				// A mostly vertical move over 10 pixels is left to the children instead of letting
				// the pager claim it.
				return false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			SlidingPanelLayout.setTouchEnabled(true);
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			SlidingPanelLayout.setTouchEnabled(true);
		}
		return super.onTouchEvent(event);
	}

}
