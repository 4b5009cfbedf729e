/*
 * Turns touch gestures on a PaperScrollWebView into page navigation: a mostly horizontal fling
 * longer than the owner's swipeDistance loads the next or previous page, and a mostly vertical
 * scroll longer than that distance, up or down, calls the navigator's onFinish. Flings and scrolls
 * share the owner's lastSwipeTime, so an action of either kind blocks both kinds for the next 500
 * ms. Every callback returns false.
 */
package com.obletec.bplusc.reader.paper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Date;

final class PaperGestureListener
  implements GestureDetector.OnGestureListener
{
	final PaperScrollWebView owner;
	
	PaperGestureListener(PaperScrollWebView paramPaperScrollWebView)
	{
		owner = paramPaperScrollWebView;
	}
	
	@Override
	public final boolean onDown(MotionEvent paramMotionEvent)
	{
		return false;
	}
	
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		float f1 = e1.getY();
		float f2 = e1.getX();
		float f3 = e2.getY();
		float f4 = e2.getX();
		// Horizontal flings only, at most one every 500 ms
		if (Math.abs(f2 - f4) > Math.abs(f1 - f3))
		{
			// Start X minus end X is positive for a leftward swipe; e.g. going from x 600 to x 500
			// with swipeDistance 22 gives 100 > 22, so the next page loads.
			if (f2 - f4 > owner.swipeDistance)
			{
				Date date = new Date();
				long l = date.getTime();
				if (l - owner.lastSwipeTime > 500L)
				{
					owner.lastSwipeTime = l;
					owner.navigator.loadNextPage();
				}
			}
			else if (f4 - f2 > owner.swipeDistance)
			{
				Date date = new Date();
				long l = date.getTime();
				if (l - owner.lastSwipeTime > 500L)
				{
					owner.lastSwipeTime = l;
					owner.navigator.loadPreviousPage();
				}
			}
		}
		return false;
	}
	
	@Override
	public final void onLongPress(MotionEvent paramMotionEvent) {}
	
	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		float f1 = e1.getY();
		float f2 = e1.getX();
		float f3 = e2.getY();
		float f4 = e2.getX();
		// Ties count as horizontal, so a scroll acts only when its vertical travel is strictly
		// greater than its horizontal travel.
		if (Math.abs(f1 - f3) <= Math.abs(f2 - f4)) {
			return false;
		}
		Date date = new Date();
		long l = date.getTime();
		// Upward and downward scrolls both end in onFinish, each throttled against the same
		// lastSwipeTime that the flings use.
		if (f1 - f3 > owner.swipeDistance)
		{
			if (l - owner.lastSwipeTime <= 500L) {
				return false;
			}
			owner.lastSwipeTime = l;
			owner.navigator.onFinish();
			return false;
		}
		if (f3 - f1 <= owner.swipeDistance) {
			return false;
		}
		if (l - owner.lastSwipeTime <= 500L) {
			return false;
		}
		owner.lastSwipeTime = l;
		owner.navigator.onFinish();
		return false;
	}
	
	@Override
	public final void onShowPress(MotionEvent paramMotionEvent) {}
	
	@Override
	public final boolean onSingleTapUp(MotionEvent paramMotionEvent)
	{
		return false;
	}
}
