/*
 * Holds one of the pager's three page positions: a horizontal LinearLayout added to the host
 * frame, into which showItem puts either the item view at a position or an empty placeholder
 * frame. scrollToPage scrolls the strip by an offset worked out from this slot's place relative to
 * the active slot. The pager reads the strip's scroll through currentScroll to start drags and
 * animations, and focus moves input focus onto the strip.
 */
package com.obletec.bplusc.httpservice.block;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

final class PageSlot
{
	private int slotIndex;
	private FrameLayout placeholder;
	private LinearLayout strip;
	private View currentView;
	private FrameLayout host;
	final PaperPagerView pager;

	public final int currentScroll()
	{
		return strip.getScrollX();
	}

	/**
	 * The previous view is removed first because an Android View can have only one parent, so an
	 * item taken out here can be added again by another slot. With a null or empty item list, the
	 * old currentView is added back unchanged.
	 */
	public final void showItem(int position)
	{
		if (currentView != null)
			strip.removeView(currentView);
		if (pager.items == null || pager.items.size() == 0)
		{
		}
		else
		{
			// Positions of -1 or last+1, which prevIndex and nextIndex return at the ends of a
			// non-circular list, show the empty placeholder.
			if (position < PaperPagerView.firstIndex() || position > pager.getLastIndex())
				currentView = placeholder;
			else
				currentView = (View) pager.items.get(position);
		}
		if (currentView != null)
			strip.addView(currentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	public final void focus()
	{
		strip.requestFocus();
	}

	public final void scrollToPage(int i)
	{
		scrollToPage(i, 0);
	}

	// 按当前页槽相对于活动页槽的位置（前一个/后一个/自身）确定滚动偏移
	public final void scrollToPage(int i, int offset)
	{
		// Offset is width plus dragOffset. At width 480 the previous slot scrolls to 480, the next
		// to -480 and the active slot to 0, each moved by offset, the drag or slide position.
		int j = pager.width + pager.dragOffset;
		if (slotIndex != PaperPagerView.prevSlot(i))
			if (slotIndex == PaperPagerView.nextSlot(i))
				j = -1 * j;
			else
				j = 0;
		strip.scrollTo(j + offset, 0);
	}

	/**
	 * The slot index 0, 1 or 2 fixes this slot's place in the ring used by prevSlot and nextSlot.
	 * The strip is added to the host at once, so the slots stack in construction order.
	 */
	public PageSlot(PaperPagerView paperpagerview, int i, FrameLayout frameLayout)
	{
		super();
		pager = paperpagerview;
		placeholder = null;
		strip = null;
		currentView = null;
		slotIndex = i;
		host = frameLayout;
		placeholder = new FrameLayout(paperpagerview.context);
		placeholder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		strip = new LinearLayout(paperpagerview.context);
		strip.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		strip.setDescendantFocusability(393216);
		host.addView(strip);
	}
}
