/*
 * Shows a list of views as a swipeable pager built from three PageSlot strips that rotate as a
 * ring, with the active slot showing currentIndex and the other two slots its neighbours. Touches
 * go through handleTouch to a GestureDetector with PagerGestureListener, which drags the slots. On
 * release, snapToNext and settleSlots pick the new page, refill the slot left behind and start
 * SlideAnimation to finish the scroll. A PagerHandler drives timed auto-advance, a PollingTextView
 * keeps the page index and caption in step, and leaving the last page calls finishWelcome on the
 * PaperWelcomeActivity instance.
 */
package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import java.util.List;

public final class PaperPagerView extends FrameLayout
{

	int scrollState;
	private final int baseDelay = 400;
	Context context;
	PageSlot slots[];
	int dragOffset;
	int slideDuration;
	List items;
	FrameLayout container;
	private boolean circular;
	int swipeThreshold;
	int width;
	int height;
	boolean touchActive;
	boolean scrollActive;
	float dragOrigin;
	long dragStartTime;
	int direction;
	private int currentIndex;
	int activeSlot;
	int touchDownX;
	private GestureDetector gestureDetector;
	Handler handler;
	private Long intervalMs;
	Interpolator interpolator;
	SlideAnimation animation;
	PollingTextView titleBar;
	public boolean interceptEnabled;
	int gestureState;
	int pageCount = 0;

	public static int firstIndex()
	{
		return 0;
	}

	/**
	 * Going back from index 0 gives -1 when not circular, which PageSlot shows as the placeholder,
	 * and the last index when circular.
	 */
	private int prevIndex(int index)
	{
		int i = index - 1;
		if (i < 0)
		{
			i = -1;
			if (circular)
				i = getLastIndex();
		}
		return i;
	}

	/**
	 * Going past the last index gives last+1 when not circular, also shown as the placeholder, or
	 * 0 when circular. With 3 items, nextIndex(2) is 0 when circular and 3 otherwise.
	 */
	private int nextIndex(int index)
	{
		int i = index + 1;
		if (i > getLastIndex())
		{
			i = getLastIndex() + 1;
			if (circular)
				i = 0;
		}
		return i;
	}

	/**
	 * The slots form a ring 0, 1, 2: prevSlot(0) is 2 and nextSlot(2) is 0.
	 */
	static int prevSlot(int slot)
	{
		if (slot == 0)
			return 2;
		else
			return slot - 1;
	}

	static int nextSlot(int slot)
	{
		if (slot == 2)
			return 0;
		else
			return slot + 1;
	}

	private int itemCount()
	{
		int i = 0;
		if (items == null)
			i = 0;
		else
			i = items.size();
		return i;
	}

	/**
	 * Decides from the active slot's scroll at release whether a drag went far enough to page
	 * forward. With width 480 the limit is 48: a scroll of 48 or more sets direction -1 and
	 * advances the title bar, while anything below 48 leaves direction as it was for settleSlots.
	 */
	private void snapToNext()
	{
		int i = width / 10;
		int j = slots[activeSlot].currentScroll();
		if (j <= i * -1)
			return;
		if (j < i)
		{
			return;
		}
		else
		{
			direction = -1;
			titleBar.next();
			titleBar.updateLabel(titleBar.getIndex());
			return;
		}
	}

	// 自动翻页：翻到下一页后再次发送延时消息
	final void scheduleAutoAdvance()
	{
		// In state 0 this only queues the first message after intervalMs. In state 1, set by
		// PagerHandler or by a touch during a slide, it pages forward and queues the next message
		// intervalMs plus 800 ms later, matching the 800 ms slide SlideAnimation uses in that
		// state.
		if (scrollState != 0)
			goNext();
		if (scrollState == 1)
		{
			if (handler != null)
				handler.sendEmptyMessageDelayed(0, intervalMs + 800L);
		}
		else
		{
			if (scrollState == 0 && handler != null)
				handler.sendEmptyMessageDelayed(0, intervalMs);
			return;
		}
	}

	public final void resetOffset()
	{
		dragOffset = 0;
	}

	public final void setItems(List list)
	{
		items = list;
	}

	/**
	 * A null or empty list still reports 0, so index 0 is then both first and last.
	 */
	public final int getLastIndex()
	{
		if (itemCount() == 0)
			return 0;
		else
			return itemCount() - 1;
	}

	/**
	 * Puts item 0 in slot 0, its next item in slot 1 and its previous item in slot 2, matching the
	 * ring order of nextSlot and prevSlot, then scrolls all three slots to their rest offsets.
	 */
	public final void resetSlots()
	{
		currentIndex = 0;
		activeSlot = 0;
		slots[0].showItem(currentIndex);
		if (nextIndex(currentIndex) != 0)
			slots[1].showItem(nextIndex(currentIndex));
		if (prevIndex(currentIndex) != 0)
			slots[2].showItem(prevIndex(currentIndex));
		slots[0].scrollToPage(activeSlot);
		slots[1].scrollToPage(activeSlot);
		slots[2].scrollToPage(activeSlot);
	}

	/**
	 * Every event goes to handleTouch first. After a release that moved more than 4 px,
	 * interceptEnabled is false, so the next event is not passed to the children and returns
	 * false; the flag is then set again, so only that one event is withheld.
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent motionevent)
	{
		boolean result = false;
		handleTouch(motionevent);
		if (interceptEnabled)
		{
			result = super.dispatchTouchEvent(motionevent);
		}
		else
			interceptEnabled = true;
		return result;
	}

	final void goPrevious()
	{
		direction = 1;
		settleSlots();
		titleBar.previous();
		titleBar.updateLabel(titleBar.getIndex());
	}

	/**
	 * On the last page this ends the welcome screen and stops auto-advance instead of moving.
	 */
	final void goNext()
	{
		if (titleBar.getIndex() == pageCount - 1)
		{
			PaperWelcomeActivity.getInstance().finishWelcome();
			stopAutoAdvance();
		}
		else
		{
			direction = -1;
			settleSlots();
			titleBar.next();
			titleBar.updateLabel(titleBar.getIndex());
			return;
		}
	}

	// 根据滑动方向轮换三个页槽，并为空出的页槽装入新页面
	final void settleSlots()
	{
		// direction 1 moves back and -1 moves forward; at the ends of a non-circular list, nothing
		// rotates. Moving forward from slot 0, slot 1 becomes active and slot 2, which held the
		// previous page, is refilled with the new next item, since nextSlot(1) is 2.
		int i = activeSlot;
		int j = 0;
		int k = 0;
		touchActive = false;
		scrollActive = false;
		if (direction > 0 && (currentIndex > 0 || circular))
		{
			i = prevSlot(activeSlot);
			currentIndex = prevIndex(currentIndex);
			k = nextSlot(activeSlot);
			j = prevIndex(currentIndex);
		}
		if (direction < 0 && (currentIndex < getLastIndex() || circular))
		{
			i = nextSlot(activeSlot);
			currentIndex = nextIndex(currentIndex);
			k = prevSlot(activeSlot);
			j = nextIndex(currentIndex);
		}
		if (i != activeSlot)
		{
			activeSlot = i;
			slots[k].showItem(j);
		}
		// The animation then scrolls all slots from where the drag left them to the rest offsets
		// of the new active slot.
		slots[activeSlot].focus();
		animation.slideTo(activeSlot);
		startAnimation(animation);
		direction = 0;
	}

	/**
	 * Dropping the handler ends auto-advance, because each send checks handler for null.
	 * pauseAutoAdvance only clears the queue, so the next release sends a new message.
	 */
	public final void stopAutoAdvance()
	{
		if (handler != null)
		{
			handler.removeMessages(0);
			handler = null;
		}
	}

	public final void pauseAutoAdvance()
	{
		if (handler != null)
			handler.removeMessages(0);
	}

	@Override
	public final boolean onKeyDown(int i, KeyEvent keyevent)
	{
		boolean flag = true;
		switch (i)
		{
		case 22:
			goNext();
			break;
		case 21:
			flag = true;
			break;
		default:
			flag = super.onKeyDown(i, keyevent);
			break;
		}
		return flag;
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Width and swipeThreshold are recomputed on every layout because scroll offsets and drag
		// limits are in pixels of the width. The slots are repositioned only when the bounds
		// changed.
		width = right - left;
		swipeThreshold = width / 10;
		height = Math.abs(bottom - top);
		if (changed)
		{
			slots[0].scrollToPage(activeSlot);
			slots[1].scrollToPage(activeSlot);
			slots[2].scrollToPage(activeSlot);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent motionevent)
	{
		return handleTouch(motionevent);
	}

	/**
	 * With no titles, nothing is handled and interceptEnabled is set. On ACTION_UP, and on
	 * ACTION_CANCEL unless a fling already set gestureState 3, an active drag is snapped and
	 * settled, the travel from touchDownX decides interceptEnabled, and auto-advance is queued
	 * again after intervalMs because onDown removed it.
	 */
	private boolean handleTouch(MotionEvent motionevent)
	{
		boolean flag = true;
		if (titleBar.getCount() > 0)
		{
			flag = gestureDetector.onTouchEvent(motionevent);
			if (motionevent.getAction() == MotionEvent.ACTION_UP)
			{
				if (touchActive || scrollActive)
				{
					snapToNext();
					settleSlots();
				}
				// touchDownX is reused to hold the horizontal distance, and a travel over 4 px
				// marks the gesture as a swipe.
				touchDownX = Math.abs((int) (motionevent.getX() - touchDownX));
				if (touchDownX > 4)
					interceptEnabled = false;
				if (titleBar.getCount() > 0 && intervalMs >= 0L && handler != null)
					handler.sendEmptyMessageDelayed(0, intervalMs);
				gestureState = 3;
			}
			else if (motionevent.getAction() == MotionEvent.ACTION_CANCEL && gestureState != 3)
			{
				if (touchActive || scrollActive)
				{
					snapToNext();
					settleSlots();
				}
				touchDownX = Math.abs((int) (motionevent.getX() - touchDownX));
				if (touchDownX > 4)
					interceptEnabled = false;
				if (titleBar.getCount() > 0 && intervalMs >= 0L && handler != null)
					handler.sendEmptyMessageDelayed(0, intervalMs);
				gestureState = 3;
			}
			gestureState = 0;
		}
		else
		{
			interceptEnabled = true;
		}
		return flag;
	}

	public PaperPagerView(Context context1, PollingTextView pollingTextView, List list, FrameLayout frameLayout, int i,
			Long l)
	{
		super(context1);
		dragOffset = 0;
		slideDuration = 500;
		circular = true;
		width = 0;
		touchActive = false;
		scrollActive = false;
		dragOrigin = 0.0F;
		dragStartTime = 0L;
		direction = 0;
		currentIndex = 0;
		activeSlot = 0;
		touchDownX = 0;
		interceptEnabled = true;
		gestureState = 0;
		pageCount = 0;
		handler = new PagerHandler(this);
		context = context1;
		pageCount = i;
		// Each slot adds its strip to this view, so the pager hosts all three.
		slots = (new PageSlot[] { new PageSlot(this, 0, this), new PageSlot(this, 1, this), new PageSlot(this, 2, this) });
		animation = new SlideAnimation(this);
		gestureDetector = new GestureDetector(new PagerGestureListener(this, (byte) 0));
		gestureDetector.setIsLongpressEnabled(true);
		interpolator = AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator);
		titleBar = pollingTextView;
		items = list;
		container = frameLayout;
		// The interval argument is in seconds, so 5 becomes 5000 ms. A negative value leaves
		// auto-advance unscheduled here.
		intervalMs = l * 1000L;
		scrollState = 0;
		if (pollingTextView.getCount() > 0 && l >= 0L)
			scheduleAutoAdvance();
	}
}
