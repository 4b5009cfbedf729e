/*
 * Finishes a page change by scrolling the three PageSlot strips from where a drag left them to the
 * rest offsets of the newly active slot. settleSlots calls slideTo to set the start, end and
 * duration, then starts this animation on the pager. applyTransformation moves the slots each
 * frame, and getTransformation snaps them into place at the end and clears running, which
 * PagerGestureListener reads on touch down.
 */
package com.obletec.bplusc.httpservice.block;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class SlideAnimation extends Animation
{
	final PaperPagerView pager;
	boolean running;
	private int currentIndex;
	private int startOffset;
	private int endOffset;
	private int delta;

	public final void slideTo(int i)
	{
		if (currentIndex != i)
		{
			if (running)
			{
				PaperPagerView pagerpageview = pager;
				boolean flag = false;
				if (i == PaperPagerView.prevSlot(currentIndex))
					flag = true;
				if (flag == (delta < 0))
				{
					pager.slots[0].scrollToPage(currentIndex);
					PageSlot pageslot = pager.slots[0];
					int j = endOffset;
					pager.slots[1].scrollToPage(currentIndex);
					PageSlot pageslot1 = pager.slots[1];
					int k = endOffset;
					pager.slots[2].scrollToPage(currentIndex);
					PageSlot pageslot2 = pager.slots[2];
					int l = endOffset;
				}
			}
			currentIndex = i;
		}
		// startOffset is the new active slot's current scroll and endOffset is its rest position;
		// since a slot is never its own previous or next, endOffset ends up 0. After a forward
		// drag of 300 at width 480, the new active slot sits at -480+300 = -180, so delta is 180
		// and the strips scroll the remaining 180 px.
		startOffset = pager.slots[currentIndex].currentScroll();
		endOffset = pager.width + pager.dragOffset;
		if (currentIndex != PaperPagerView.prevSlot(currentIndex))
			if (currentIndex == PaperPagerView.nextSlot(currentIndex))
				endOffset = -1 * endOffset;
			else
				endOffset = 0;
		delta = endOffset - startOffset;
		// scrollState 1, from auto-advance or a touch during a slide, uses a fixed 800 ms instead
		// of slideDuration.
		if (pager.scrollState == 0)
			setDuration(pager.slideDuration);
		else
			setDuration(800L);
		setInterpolator(pager.interpolator);
		running = true;
	}

	@Override
	protected final void applyTransformation(float f, Transformation transformation)
	{
		// Each frame sets every slot to its rest offset plus startOffset + delta*f, where f is the
		// interpolated fraction. When delta is positive, the slot after the active one is left
		// where it is, and when delta is negative, the slot before it; with delta 0 nothing moves.
		int i = startOffset;
		int j = delta;
		for (int k = 0; k < 3; k++)
		{
			PaperPagerView pagerpageview = pager;
			boolean flag = false;
			if (k == PaperPagerView.nextSlot(currentIndex))
				flag = true;
			if (delta <= 0)
				flag = false;
			pagerpageview = pager;
			boolean flag1 = false;
			if (k == PaperPagerView.prevSlot(currentIndex))
				flag1 = true;
			if (delta >= 0)
				flag1 = false;
			if (!flag && !flag1 && delta != 0)
				pager.slots[k].scrollToPage(currentIndex, i + (int) ((float) j * f));
		}

	}

	@Override
	public final boolean getTransformation(long l, Transformation transformation)
	{
		boolean flag = false;
		// When the base animation ends, all slots snap to their rest offsets and running is
		// cleared. While it runs, true keeps it going only when no touch or drag is active, so a
		// new touch stops the slide where it is.
		if (!super.getTransformation(l, transformation))
		{
			pager.slots[0].scrollToPage(currentIndex);
			PageSlot pageslot = pager.slots[0];
			int i = endOffset;
			pager.slots[1].scrollToPage(currentIndex);
			PageSlot pageslot1 = pager.slots[1];
			int j = endOffset;
			pager.slots[2].scrollToPage(currentIndex);
			PageSlot pageslot2 = pager.slots[2];
			int k = endOffset;
			running = false;
			flag = false;
		}
		else if (pager.touchActive == false && pager.scrollActive == false)
		{
			flag = true;
		}
		else
		{
			flag = false;
		}
		return flag;
	}

	public SlideAnimation(PaperPagerView paperpagerview)
	{
		super();
		running = false;
		currentIndex = 0;
		startOffset = 0;
		endOffset = 0;
		delta = 0;
		pager = paperpagerview;
	}
}
