/*
 * Turns gestures from the pager's GestureDetector into paging. A down cancels the pending
 * auto-advance message and records the touch, a scroll drags all three slots together within
 * limits, and a fling or long press hands control to PaperPagerView's goPrevious, goNext or
 * settleSlots. The state lives in shared pager fields, which handleTouch reads on release to snap
 * and settle the slots.
 */
package com.obletec.bplusc.httpservice.block;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PagerGestureListener extends android.view.GestureDetector.SimpleOnGestureListener
{
	final PaperPagerView pager;
	
	@Override
	public final boolean onDown(MotionEvent motionevent)
	{
		pager.touchActive = true;
		pager.direction = 0;
		// Removing pending messages pauses auto-advance while the finger is down; handleTouch
		// queues it again on release.
		if (pager.handler != null)
			pager.handler.removeMessages(0);
		// scrollState 1 marks a touch that landed while a slide was animating; it also makes
		// SlideAnimation use its 800 ms duration.
		pager.scrollState = 0;
		if (pager.animation.running == true)
			pager.scrollState = 1;
		pager.touchDownX = (int) motionevent.getX();
		pager.gestureState = 1;
		pager.slots[pager.activeSlot].focus();
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f,
			float f1)
	{
		pager.gestureState = 3;
		// Only flings whose vertical travel stays within the view height count. A horizontal move
		// beyond swipeThreshold, a tenth of the width, at more than 400 px/s pages, and moving
		// right goes back except on the first page.
		if (Math.abs(motionevent.getY() - motionevent1.getY()) <= (float) pager.height)
		{
			if (motionevent1.getX() - motionevent.getX() > (float) pager.swipeThreshold
					&& Math.abs(f) > 400F && pager.titleBar.getIndex() != 0)
				pager.goPrevious();
			if (motionevent.getX() - motionevent1.getX() > (float) pager.swipeThreshold
					&& Math.abs(f) > 400F)
				pager.goNext();
		}
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent motionevent)
	{
		// A long press settles without changing page, so a partial drag slides back to rest.
		pager.direction = 0;
		pager.settleSlots();
	}

	@Override
	public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f,
			float f1)
	{
		// Dragging left past the threshold on the last page ends the welcome screen instead of
		// dragging.
		if ((motionevent.getX() - motionevent1.getX() > pager.swipeThreshold)
				&& pager.titleBar.getIndex() == pager.pageCount - 1)
		{
			// 最后一页继续向后滑动时关闭欢迎页
			PaperWelcomeActivity.getInstance().finishWelcome();
			pager.stopAutoAdvance();
		}
		else if ((motionevent1.getX() - motionevent.getX() > pager.swipeThreshold)
				&& pager.titleBar.getIndex() == 0)
		{
			// 第一页不再向前滑动
		}
		else
		{
			pager.scrollState = 0;
			pager.gestureState = 2;
			pager.container.requestDisallowInterceptTouchEvent(true);
			if (motionevent1.getAction() == MotionEvent.ACTION_MOVE)
			{
				// The first move of a drag records its start time and the active slot's scroll, so
				// later moves are measured from there.
				if (pager.scrollActive == false)
				{
					pager.touchActive = true;
					pager.scrollActive = true;
					pager.direction = 0;
					pager.dragStartTime = System.currentTimeMillis();
					pager.dragOrigin = pager.slots[pager.activeSlot].currentScroll();
				}
				// Limits drag travel to one page width per slideDuration of elapsed time. With
				// width 480 and 500 ms, the speed is 960 px/s, so after 250 ms the limit is 240
				// and a finger travel of 300 is held to 240.
				float f3 = ((float) pager.width / (pager.slideDuration / 1000F)) * ((float)(System
						.currentTimeMillis() - pager.dragStartTime) / 1000F);
				float f2 = motionevent.getX() - motionevent1.getX();
				if (f2 < f3 * -1F)
					f2 = f3 * -1F;
				if (f2 > f3)
					f2 = f3;
				f2 += pager.dragOrigin;
				// Clamped to one page width either way, so a drag never moves past a neighbouring
				// slot.
				int i = Math.round(f2);
				if (i >= pager.width)
					i = pager.width;
				if (i <= pager.width * (-1))
					i = pager.width * (-1);
				// All three slots get the same offset so they slide as one strip.
				pager.slots[0].scrollToPage(pager.activeSlot, i);
				pager.slots[1].scrollToPage(pager.activeSlot, i);
				pager.slots[2].scrollToPage(pager.activeSlot, i);
			}
		}
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent motionevent)
	{
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent motionevent)
	{
		pager.direction = 0;
		return false;
	}

	private PagerGestureListener(PaperPagerView paperpagerview)
	{
		super();
		pager = paperpagerview;
	}

	/**
	 * The byte argument is not read; it only selects this constructor.
	 */
	PagerGestureListener(PaperPagerView paperpagerview, byte byte0)
	{
		this(paperpagerview);
	}
}
