package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * HorizontalPagerView provides the MainScreen activity with the feature of scrolling horizontally 
 * through the tab of all its pages. It provides the touch event feedback as well as animation effect 
 * when user scrolls through the tabs.
 *
 */
public final class HorizontalPagerView extends ViewGroup
{
	// the context of Activity
	private Context context;

	/**
	 * flag if the current page was notified after the scroll finished
	 */
	private boolean pageNotified = false;
	/**
	 * provide scrolling feature
	 */
	private Scroller scroller;

	private VelocityTracker velocityTracker;
	/**
	 * user's finger is dragging the pages horizontally
	 */
	private final int stateDragging = 1;
	/**
	 * the screen is idle, not scrolling or being pressed
	 */
	private final int stateIdle = 0;
	/**
	 * the finger moves vertically, the touch is left to the children
	 */
	private final int stateSettling = 2;
	/**
	 * the finger position in last moving
	 */
	private float lastX;
	/** 
	 * the finger position in last moving
	 */
	private float lastY;
	/**
	 * the smallest velocity of flinging
	 */
	private int minFlingVelocity;
	/**
	 * the fastest velocity of flinging
	 */
	private int maxFlingVelocity;
	/**
	 * the minimum moving length for touching events to response 
	 * under the valid touch shape
	 */
	private int touchSlop;
	/**
	 * the order of the visited pages, used to recycle the oldest one
	 */
	private LinkedList history;

	/**
	 * the min scroll x value
	 */
	private float minScrollX = 0;
	/**
	 * the max scroll x value
	 * */
	private float maxScrollX = 0;
	/**
	 * the views contained 
	 */
	private ArrayList views = new ArrayList();
	/**
	 * provide a feature of touching event to respond
	 */
	private ViewConfiguration viewConfig;
	/**
	 * if touch is enabled
	 */
	public static boolean touchEnabled = true;
	/**
	 * the duration of scroll
	 * */
	private final int scrollDuration = 200;
	
	/**
	 * the x position where the touch went down
	 */
	private float downX;

	private int touchState = stateIdle;
	/**
	 * index of the current page
	 */
	private int currentIndex = 0;

	private SlidingPanelLayout pageFlipper;

	private ChannelTabView pageListener;

	private ViewRecycleListener recycleListener;

	private ScrollChangeListener scrollListener;
	
	public static void reset()
	{
	}
	
	/**
	 * The linear interpolator makes every settle move at constant speed over scrollDuration (200
	 * ms).
	 */
	public HorizontalPagerView(final Context context, ChannelTabView listerner, SlidingPanelLayout pageFlipper)
	{
		super(context);
		this.context = context;
		this.pageFlipper = pageFlipper;
		pageListener = listerner;
		history = new LinkedList();
		scroller = new Scroller(this.context, new LinearInterpolator());				
		viewConfig = ViewConfiguration.get(this.context);
		minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
		maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
		touchSlop = viewConfig.getScaledTouchSlop();
	}
	
	@Override
	final public void computeScroll()
	{
		// While the scroller runs, each frame applies its offset. Once it finishes, the block
		// below runs a single time per scrollToPage, because that method clears pageNotified.
		if (scroller.computeScrollOffset())
		{
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		else if (!pageNotified)
		{
			pageNotified = true;
			pageListener.setFocusedTab(currentIndex);
			((PageLifecycle)views.get(currentIndex)).onResume();

			Integer newIndex = Integer.valueOf(currentIndex);
			// Revisiting a page moves it to the end, so history holds no duplicates.
			if (history.contains(newIndex))
			{
				history.remove(newIndex);
			}
			
			history.addLast(newIndex);				
			// With a recycle listener, only the two latest pages are kept. Visiting 0, 1, 2 gives
			// [0,1,2]; 0 is recycled, leaving [1,2].
			if (history.size() > 2 && recycleListener != null)
			{
				int destoryIndex = 0;
				destoryIndex = ((Integer)history.remove(0)).intValue();
				if (destoryIndex < getChildCount() && destoryIndex >= 0)
				{
					recycleListener.recycleView(getChildAt(destoryIndex));
				}
				Log.v("Chw", "destoryIndex " + destoryIndex + " list " + history);
			}
			
			if (recycleListener != null)
			{
				if (currentIndex < getChildCount() - 1)
				{
					getChildAt(currentIndex + 1);
				}
				else
				{
					getChildAt(currentIndex);
				}
			}
		}
	}
	
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// With touch disabled, only lastX is tracked and children get every event.
		if (!touchEnabled)
		{
			lastX = ev.getX();
			return false;
		}
		final int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN)
		{
			// The sliding panel is disabled for this gesture so both views don't scroll together.
			// ACTION_UP or ACTION_CANCEL turns it back on.
			SlidingPanelLayout.setTouchEnabled(false);
		}
		else if (action == MotionEvent.ACTION_MOVE)
		{
			if (touchState == stateDragging)
			{
				return true;
			}
			else if (touchState == stateSettling)
			{
				return false;
			}
		}
		// While a settle animation runs, every event is taken, so a new touch reaches onTouchEvent
		// and stops the animation.
		if (!scroller.isFinished())
		{
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				touchState = stateIdle;
				downX = x;
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaX = Math.abs(lastX - x);
				float deltaY = Math.abs(lastY - y);
				// lastX is not updated here, so deltas are measured from the down point.
				// Horizontal wins only past touchSlop and when larger than the vertical delta. A
				// vertical move past the slop gives the rest of the gesture to the children.
				if (deltaX > touchSlop && deltaX > deltaY)
				{
					touchState = stateDragging;
					break;
				}
				if (deltaY > touchSlop)
				{
					touchState = stateSettling;
					break;
				}
				
				// At the left edge while dragging right, or on the last page while dragging left,
				// the panel is re-enabled so the side panel can take the drag.
				if (deltaX > deltaY && getScrollX() + lastX - x <= 0)
				{
					SlidingPanelLayout.enableAll();
					break;
				}
				// enable dragging slide when right retract.
				if (deltaX > deltaY && currentIndex == views.size() - 1
						&& lastX - x > 0)
				{
					SlidingPanelLayout.enableAll();					
					break;
				}

				if (pageFlipper.getState() != PanelState.SHOW_ONLY_MID)
				{
					SlidingPanelLayout.enableAll();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				SlidingPanelLayout.setTouchEnabled(true);
				touchEnabled = true;
				touchState = stateIdle;
				break;
				default:
					break;
		}
		return touchState == stateDragging ? true : false;
	}

	@Override
	final protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childCount = getChildCount();

		// Pages sit side by side, so page i starts at x = i * width.
		int left = 0;
		int top = 0;
		// should trusts the width from onMeasure
		for (int i=0; i<childCount; i++)
		{
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(left, top, left + width, top + child.getMeasuredHeight());
			left = left + width;
		}
	}
	
	@Override
	final protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		int horizontalMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int verticalMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		int count = getChildCount();
		for (int i=0; i<count; i++)
		{
			getChildAt(i).measure(horizontalMeasureSpec, verticalMeasureSpec);
		}
		// With one child or none, the scroll bounds keep their previous values (initially 0).
		// Three children at width 480 give maxScrollX = 960.
		if (count > 1)
		{
			minScrollX = 0;
			maxScrollX = (count - 1) * getMeasuredWidth();
		}
	}
	
	@Override
	final protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		if (scrollListener != null)
		{
			scrollListener.onScroll(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	/**
	 * response the touching events
	 * 
	 * @param event the parameter describes the detailed information
	 * of an touch action
	 */
	@Override
	final public boolean onTouchEvent(MotionEvent event)
	{
		if (!touchEnabled)
		{
			return false;
		}
		
		if (velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		
		velocityTracker.addMovement(event);
			
		final float x = event.getX();
		
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Stops the settle where it is. Marking it notified means computeScroll skips
				// onResume and history for the interrupted scroll.
				if (!scroller.isFinished())
				{
					scroller.abortAnimation();
					pageNotified = true;
					pageListener.setFocusedTab(currentIndex);
				}
				downX = x;
				lastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaX = lastX - x;
				lastX = x;
				// The offset is clamped to [minScrollX, maxScrollX]. At either edge, currentIndex
				// jumps to the first or last page.
				float tempScrollX = getScrollX() + deltaX;
				if (tempScrollX < minScrollX)
				{
					tempScrollX = minScrollX;
				}
				else if (tempScrollX > maxScrollX)
				{
					tempScrollX = maxScrollX;	
				}
				scrollTo(Math.round(tempScrollX), 0);
				if (tempScrollX == minScrollX
						|| tempScrollX == maxScrollX)
				{
					if (tempScrollX == minScrollX)
					{
						currentIndex = 0;
					}
					else
					{
						currentIndex = views.size() - 1;
					}
					pageListener.setFocusedTab(currentIndex);
					SlidingPanelLayout.enableAll();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Velocity is in pixels per second, capped at maxFlingVelocity. The page turns on
				// a drag of at least a third of the width (160 px at width 480) or a fast enough
				// fling. The direction comes from the drag, not from the velocity sign.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int)velocityTracker.getXVelocity();
				if (Math.abs(downX - lastX) >= (getWidth() / 3)
						|| Math.abs(velocity) > minFlingVelocity)
				{
					if (lastX > downX)
					{
						scrollToPage(currentIndex - 1);
					}
					else
					{
						scrollToPage(currentIndex + 1);
					}					
				}
				else
				{
					scrollToPage(currentIndex);
				}
				if (velocityTracker != null)
				{
					velocityTracker.recycle();
					velocityTracker = null;
				}
				SlidingPanelLayout.setTouchEnabled(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				scrollToPage(currentIndex);
				if (velocityTracker != null)
				{
					velocityTracker.recycle();
					velocityTracker = null;
				}
				touchState = stateIdle;
				SlidingPanelLayout.setTouchEnabled(true);
				break;
				default:
					break;
		}
		return true;
	}
	
	/**
	 * Scroll to the designated page 
	 * @param whichScreen the designated page which user want to scroll to
	 */
	final public void scrollToPage(int whichScreen)
	{
		// Out-of-range targets are clamped. For example, index 2 at width 480 scrolls to x = 960.
		if (getChildCount() <= 0)
		{
			return;
		}
		if (whichScreen < 0)
		{
			currentIndex = 0;
		}
		else if (whichScreen > getChildCount() - 1)
		{
			currentIndex = getChildCount() - 1;
		}
		else
		{
			currentIndex = whichScreen;
		}
		final int newX = currentIndex * getWidth();
		final int oldX = getScrollX();
		final int oldY = getScrollY();
		final int newY = 0;
		scroller.startScroll(oldX, oldY, newX - oldX, newY - oldY, scrollDuration);
		pageNotified = false;
		postInvalidate();
	}
	
	final public void setRecycleListener(ViewRecycleListener listener)
	{
		recycleListener = listener;
	}

	final public void setScrollListener(ScrollChangeListener listener)
	{
		scrollListener = listener;
	}

	/**
	 * The views list must match the children index for index, because computeScroll reads both by
	 * currentIndex.
	 */
	final public void setViews(ArrayList views)
	{
		this.views = views;
		removeAllViews();
		if (this.views != null)
		{
			for (int i=0; i<this.views.size(); i++)
			{
				addView((View)this.views.get(i));
			}
		}
	}
}
