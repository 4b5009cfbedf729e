/*
 * Three-pane sliding layout. Child 0 is the left panel at panelWidth, child 1 is the right panel
 * at sideWidth pinned to the right edge, and child 2 is a full-width middle view shifted
 * horizontally by offset. Horizontal drags, detected in onInterceptTouchEvent, move the middle
 * view within minOffset and maxOffset. On release, a fling or a half-width rule picks a target,
 * and a Scroller animates there through computeScroll, which also derives state from the sign of
 * offset. Static flags, shared by all instances and set from broadcasts and static methods, can
 * disable or force interception.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

public final class SlidingPanelLayout extends FrameLayout {

	/**
	 * Touch classification made in onInterceptTouchEvent: undecided, a horizontal drag claimed by
	 * this layout, or a vertical scroll left to the children.
	 */
	private static final int TOUCH_STATE_IDLE = 0;
	private static final int TOUCH_STATE_HORIZONTAL = 1;
	private static final int TOUCH_STATE_VERTICAL = 2;

	/**
	 * Length in milliseconds of each snap animation started by animateScrollTo.
	 */
	private final int ANIMATION_DURATION = 200;

	/** panelWidth 左侧面板宽度, sideWidth 右侧面板宽度 **/
	private int panelWidth;
	/**
	 * Stays 0 with the two-argument constructor, so offsets there never go below 0 and child 1 is
	 * measured 0 wide.
	 */
	private int sideWidth;

	/** minOffset 拖动时偏移量最小值,maxOffset拖动时偏移量最大值， **/
	private float minOffset;
	/**
	 * Positive offsets reveal the left panel and negative ones the right panel. Drags are clamped
	 * to these bounds, and snapToMin and snapToMax target them.
	 */
	private float maxOffset;

	/** offset偏移量 **/
	private float offset;

	private Context context;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private ViewConfiguration viewConfig;

	/**
	 * Distance in pixels a move must exceed before it is classified as horizontal or vertical.
	 */
	private int touchSlop;

	/**
	 * Fling speeds in pixels per second: above the minimum, the release direction picks the
	 * target, and tracker velocity is capped at the maximum.
	 */
	private int minFlingVelocity;
	private int maxFlingVelocity;

	/** downX 按下时的x坐标 **/
	private float downX;
	/** downY 按下时的y坐标 **/
	private float downY;
	/** lastX 上一次触摸事件的x坐标 **/
	private float lastX;

	/** state 记录了当前滑动位置 **/
	private PanelState state;

	private int touchState;

	/**
	 * Static and shared by every instance. While false, onInterceptTouchEvent returns false unless
	 * forceIntercept is set, and onTouchEvent consumes nothing.
	 */
	static boolean interceptEnabled = true;

	/**
	 * forceIntercept stays true until an ACTION_UP or ACTION_CANCEL handled by onTouchEvent
	 * clears it. Until then
	 * every gesture is intercepted regardless of the other flags.
	 */
	public static void enableAll() {
		forceIntercept = true;
		touchEnabled = true;
		interceptEnabled = true;
	}

	private static boolean touchEnabled = true;
	/**
	 * Cleared when a snap animation starts, and set again when computeScroll finds it finished or
	 * a touch down aborts it.
	 */
	private static boolean settled = false;

	private static boolean forceIntercept = false;

	/** 拖动开始标记 **/
	private boolean scrollStarted;

	private IntentFilter interceptFilter;
	private BroadcastReceiver receiver;
	/**
	 * When set, this action is broadcast on each move handled by onTouchEvent.
	 */
	private String interceptAction;

	/** 构造函数，初始化数据 **/
	public SlidingPanelLayout(Context context, int sidePanelWidth) {
		super(context);
		this.touchState = 0;
		this.scrollStarted = false;
		// Registered by init with the context, and removed only by unregisterIntercept.
		this.receiver = new InterceptReceiver(this);

		this.context = context;
		// Only the left width is set here. sideWidth stays 0 and state stays null until applyState
		// runs, so the first drag skips the SHOW_ONLY_MID side choice.
		this.panelWidth = sidePanelWidth;

		init();
	}

	/**
	 * 构造函数，初始状态为只显示中间部分
	 */
	public SlidingPanelLayout(Context context, int rightPanelWidth,
			int middlePanelWidth) {
		super(context);
		this.touchState = 0;
		this.scrollStarted = false;
		this.receiver = new InterceptReceiver(this);

		this.context = context;
		this.panelWidth = rightPanelWidth;
		this.sideWidth = middlePanelWidth;
		/** 当前状态:中间部分显示 **/
		state = PanelState.SHOW_ONLY_MID;

		init();
	}

	private void init() {
		// The linear interpolator moves each snap at constant speed.
		scroller = new Scroller(context, new LinearInterpolator());

		viewConfig = ViewConfiguration.get(context);
		minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
		maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
		touchSlop = viewConfig.getScaledTouchSlop();

		/** 确定偏移量范围 **/
		minOffset = -sideWidth;
		// In SHOW_ONLY_MID both sides are reachable: with panelWidth 300 and sideWidth 200, offset
		// may range from -200 to 300.
		maxOffset = panelWidth;

		interceptFilter = new IntentFilter();
		interceptFilter
				.addAction("ABANDON_INTERCEPT_FROM_EXTERNAL_ACTION_NEWSPAPER_ETcom.solritra.client");
		interceptFilter
				.addAction("RECOVER_INTERCEPT_FROM_EXTERNAL_ACTION_NEWSPAPER_ETcom.solritra.client");
		context.registerReceiver(receiver, interceptFilter);
	}

	public static void setTouchEnabled(boolean touchEnabled) {
		SlidingPanelLayout.touchEnabled = touchEnabled;
	}

	/**
	 * 根据state获取目前该扩展窗口的偏移量
	 */
	private void applyState(PanelState state) {
		// SHOW_LEFT and SHOW_RIGHT narrow the range to one side of 0 and hide the opposite panel.
		// SHOW_ONLY_MID restores both bounds without touching visibility. The side states need
		// children 0 and 1 to exist.
		this.state = state;
		if (this.state == PanelState.SHOW_ONLY_MID) {
			minOffset = -sideWidth;
			maxOffset = panelWidth;
		} else if (this.state == PanelState.SHOW_LEFT) {
			minOffset = 0;
			maxOffset = panelWidth;
			getChildAt(0).setVisibility(View.VISIBLE);
			getChildAt(1).setVisibility(View.INVISIBLE);
		} else {
			minOffset = -sideWidth;
			maxOffset = 0;
			getChildAt(1).setVisibility(View.VISIBLE);
			getChildAt(0).setVisibility(View.INVISIBLE);
		}
	}

	public final void setStateAndSnapToMin(PanelState newState) {
		applyState(newState);
		// applyState runs first, so the snap uses the new bounds; with SHOW_LEFT the target is 0.
		snapToMin();
	}

	public final void setStateAndSnapToMax(PanelState newState) {
		applyState(newState);
		snapToMax();
	}

	private void animateScrollTo(int destOffset) {
		// The Scroller works in offset units on its x axis, and its y axis stays 0.
		int scrollStartPos = Math.round(offset);
		scroller.startScroll(scrollStartPos, 0, destOffset - scrollStartPos, 0,
				ANIMATION_DURATION);
		String action = null;
		// A target of 0 means the middle view fills the screen and is announced as content
		// display. Any other target announces channel-switch mode.
		if (destOffset == 0) {
			action = "MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY_NEWSPAPER_ETcom.solritra.client";
		} else {
			action = "MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH_NEWSPAPER_ETcom.solritra.client";
		}
		Intent intent = new Intent(action);
		context.sendBroadcast(intent);
		settled = false;
		// The invalidation leads to computeScroll, which advances the animation one step per
		// frame.
		postInvalidate();
	}

	public final void snapToMin() {
		animateScrollTo((int) minOffset);
	}

	public final void snapToMax() {
		animateScrollTo((int) maxOffset);
	}

	public final void setInterceptAction(String action) {
		this.interceptAction = action;
	}

	public final void unregisterIntercept() {
		context.unregisterReceiver(receiver);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The layout takes exactly the size it is given, whatever its children request.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		/** 设置每个孩子的measureSpec **/
		int childWidthSpec = 0;
		int childHeightSpec = View.MeasureSpec.makeMeasureSpec(
				getMeasuredHeight(), View.MeasureSpec.EXACTLY);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Widths by index: child 0 gets panelWidth, child 1 sideWidth and child 2 the full
			// width. Any further child reuses the last spec, which is the full width.
			if (i == 0) {
				childWidthSpec = View.MeasureSpec.makeMeasureSpec(panelWidth,
						View.MeasureSpec.EXACTLY);
			} else if (i == 2) {
				childWidthSpec = View.MeasureSpec.makeMeasureSpec(
						getMeasuredWidth(), View.MeasureSpec.EXACTLY);
			} else if (i == 1) {
				childWidthSpec = View.MeasureSpec.makeMeasureSpec(sideWidth,
						View.MeasureSpec.EXACTLY);
			}

			child.measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (i == 0) {
				child.layout(0, 0, child.getMeasuredWidth(),
						child.getMeasuredHeight());
			} else if (i == 2) {
				// Only child 2 follows offset, so a relayout keeps the middle view where a drag or
				// animation left it; for offset 120 and width 480 it spans 120 to 600.
				right = child.getMeasuredWidth() + Math.round(offset);
				child.layout(Math.round(offset), 0, right,
						child.getMeasuredHeight());
			} else if (i == 1) {
				child.layout(getMeasuredWidth() - sideWidth, 0,
						getMeasuredWidth(), child.getMeasuredHeight());
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean shouldIntercept;

		// forceIntercept takes priority over both disable flags. lastX is kept current here so a
		// drag taken over by onTouchEvent starts its delta from the latest x.
		if (forceIntercept) {
			lastX = ev.getX();
			shouldIntercept = true;
		} else if (!touchEnabled) {
			lastX = ev.getX();
			shouldIntercept = false;
		} else if (!interceptEnabled) {
			lastX = ev.getX();
			shouldIntercept = false;
		} else {
			int action = ev.getAction();

			// Once a gesture is classified, later moves are answered at once until a down or up
			// resets touchState.
			if (action == MotionEvent.ACTION_MOVE) {
				if (touchState == TOUCH_STATE_HORIZONTAL) {
					return true;
				}

				if (touchState == TOUCH_STATE_VERTICAL) {
					return false;
				}
			}
			float x = ev.getX();
			float y = ev.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchState = TOUCH_STATE_IDLE;
				downX = x;
				lastX = x;
				downY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Horizontal distance is taken from lastX and vertical distance from downY. A move
				// counts as horizontal when it exceeds the slop and is wider than tall; for
				// example, 20 px across and 5 px down with slop 16 is horizontal.
				float moveX = Math.abs(lastX - x);
				float moveY = Math.abs(downY - y);
				if (moveX > touchSlop && moveX > moveY) {
					touchState = TOUCH_STATE_HORIZONTAL;
					break;
				}
				if (moveY > touchSlop) {
					touchState = TOUCH_STATE_VERTICAL;
				}
				break;
			case MotionEvent.ACTION_UP:
				touchState = TOUCH_STATE_IDLE;
				break;
			}
			shouldIntercept = touchState == TOUCH_STATE_HORIZONTAL;
		}
		return shouldIntercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When either flag is off, the event is not consumed and goes back to the parent.
		// forceIntercept alone does not enable handling here.
		if (touchEnabled && interceptEnabled) {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);
			float x = event.getX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down during a snap stops the Scroller, and offset keeps the value from the
				// last computeScroll step.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
					settled = true;
				}
				downX = x;
				lastX = x;
				break;
			case MotionEvent.ACTION_MOVE:
				if (interceptAction != null) {
					Intent intent = new Intent(interceptAction);
					context.sendBroadcast(intent);
				}
				float dX = x - lastX;
				/** 根据移动方向更新偏移量 **/
				if (state == PanelState.SHOW_ONLY_MID && !scrollStarted) {
					scrollStarted = true;
					/** 手指右滑 **/
					if (dX > 0) {
						getChildAt(0).setVisibility(View.VISIBLE);
						getChildAt(1).setVisibility(View.INVISIBLE);
						minOffset = 0;
					}
					/** 手指左滑 **/
					else if (dX < 0) {
						getChildAt(0).setVisibility(View.INVISIBLE);
						getChildAt(1).setVisibility(View.VISIBLE);
						maxOffset = 0;
					}
				}
				lastX = x;
				// Offset accumulates each event's delta and is then clamped; for example, offset
				// 280 plus dX 40 with maxOffset 300 gives 300.
				offset = offset + dX;
				/** 确定变化后的offset值是否越界 **/
				if (offset < minOffset) {
					offset = minOffset;
				} else if (offset > maxOffset) {
					offset = maxOffset;
				}

				View v = getChildAt(2);
				int left = Math.round(offset);
				int right = v.getMeasuredWidth() + Math.round(offset);
				int top = 0;
				int bottom = v.getMeasuredHeight();
				// The middle view is laid out directly, giving immediate feedback without a full
				// layout pass.
				v.layout(left, top, right, bottom);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Release clears forceIntercept and the drag's side lock before a snap target is
				// chosen.
				forceIntercept = false;
				scrollStarted = false;
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getXVelocity();
				// A fling goes to the bound in its direction. A slower release snaps by half
				// width: with panelWidth 300, offset 160 goes to 300 and offset 140 returns to 0.
				if (Math.abs(velocity) > minFlingVelocity) {
					if (velocity > 0) {
						animateScrollTo((int) maxOffset);
					} else {
						animateScrollTo((int) minOffset);
					}
				} else {
					if (offset > 0) {
						if (offset > panelWidth / 2) {
							animateScrollTo(panelWidth);
						} else {
							animateScrollTo(0);
						}
					} else {
						if (Math.abs(offset) > sideWidth / 2) {
							animateScrollTo(-sideWidth);
						} else {
							animateScrollTo(0);
						}
					}
				}

				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			}
			return true;
		}
		return false;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each step derives state from the sign of the rounded offset, so applyState also
			// resets bounds and panel visibility. At offset 0 the state is SHOW_ONLY_MID.
			offset = scroller.getCurrX();
			View v = getChildAt(2);
			if (Math.round(offset) > 0) {
				applyState(PanelState.SHOW_LEFT);
			} else if (Math.round(offset) < 0) {
				applyState(PanelState.SHOW_RIGHT);
			} else {
				applyState(PanelState.SHOW_ONLY_MID);
			}
			int left = Math.round(offset);
			int right = v.getMeasuredWidth() + left;
			int top = 0;
			int bottom = v.getMeasuredHeight();
			v.layout(left, top, right, bottom);
			postInvalidate();
		} else if (!settled) {
			settled = true;
		}
	}

	/**
	 * Closes whichever panel is open: SHOW_LEFT snaps to its minimum of 0 and SHOW_RIGHT to its
	 * maximum of 0. SHOW_ONLY_MID or a null state does nothing.
	 */
	public final void settle() {
		if (state == PanelState.SHOW_LEFT) {
			snapToMin();
		} else if (state == PanelState.SHOW_RIGHT) {
			snapToMax();
		}
	}

	public final PanelState getState() {
		return state;
	}
}
