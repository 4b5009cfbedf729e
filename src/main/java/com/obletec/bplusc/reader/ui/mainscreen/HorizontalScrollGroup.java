/*
 * View group that lays its children out side by side, each a quarter of its width, and lets the
 * user drag them sideways, snapping to a child boundary on release. onInterceptTouchEvent
 * classifies a gesture as horizontal or vertical from the first movement past the touch slop.
 * onTouchEvent then scrolls between 0 and maxScrollX, which onMeasure derives from the child
 * count. A Scroller animates the snap through computeScroll, and after scrolling the owning
 * navigation view's arrows are shown or hidden to match the position. Broadcasts tell the
 * enclosing screen when this group takes touch handling and when it hands it back.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;

public final class HorizontalScrollGroup
  extends ViewGroup
{
  /**
   * Width of each child, set in onMeasure. It is the unit for both snapping and maxScrollX.
   */
  private int pageWidth;
  private final int visiblePages = 4;
  /**
   * Divisor for the child width. The literal 4 used in updateNavigationState, onMeasure and
   * onTouchEvent must stay equal to it.
   */
  private int pagesPerWidth = 4;
  private ArrayList itemList;
  /**
   * Position the last drag step aimed for, clamped to the scroll range. On release it is also the
   * base for choosing the snap page.
   */
  private float targetScrollX;
  // 0 = idle, 1 = horizontal drag, 2 = vertical drag
  private int touchState = 0;
  private float lastX;
  private float downX;
  private float downY;
  /**
   * The scroll range is in pixels. The minimum is always 0, and the maximum is recomputed on each
   * measure.
   */
  private float minScrollX = 0.0F;
  private float maxScrollX = 0.0F;
  /**
   * False while a snap animation runs. computeScroll sets it to true once the scroller finishes,
   * so the arrows are updated only once per animation.
   */
  private boolean settling = false;
  private VelocityTracker velocityTracker;
  /**
   * While false, onTouchEvent ignores every event. Each intercept call sets it to true, and a
   * release or reaching the left edge sets it to false.
   */
  private boolean interceptEnabled;
  private Scroller scroller;
  private ViewConfiguration viewConfiguration;
  private int touchSlop;
  private int maxFlingVelocity;
  private Context context;
  private TopNavigationView navigationView;
  
  public HorizontalScrollGroup(Context paramContext, TopNavigationView paramTopNavigationView)
  {
    super(paramContext);
    this.itemList = new ArrayList();
    this.interceptEnabled = true;
    this.context = paramContext;
    this.navigationView = paramTopNavigationView;
    this.scroller = new Scroller(this.context);
    this.viewConfiguration = ViewConfiguration.get(this.context);
    this.maxFlingVelocity = this.viewConfiguration.getScaledMaximumFlingVelocity();
    // API level 8 added the paging touch slop, which is meant for paging gestures. Older levels
    // fall back to the plain slop.
    if (Build.VERSION.SDK_INT >= 8) {
      this.touchSlop = this.viewConfiguration.getScaledPagingTouchSlop();
    } else {
      this.touchSlop = this.viewConfiguration.getScaledTouchSlop();
    }
  }
  
  private void updateNavigationState()
  {
    // Four or fewer children fit without scrolling, so both arrows are hidden. Otherwise the first
    // flag is false at position 0 and the second flag is false at maxScrollX.
    if (getChildCount() <= 4)
    {
      this.navigationView.setArrowsVisible(false, false);
      return;
    }
    if (getScrollX() <= this.minScrollX)
    {
      this.navigationView.setArrowsVisible(false, true);
      return;
    }
    float f = getScrollX();
    if (f >= this.maxScrollX)
    {
      this.navigationView.setArrowsVisible(true, false);
      return;
    }
    this.navigationView.setArrowsVisible(true, true);
  }
  
  @Override
  public final void computeScroll()
  {
    // While the scroller runs, its x position is applied with y fixed at 0 and another frame is
    // requested. The first call after it finishes updates the arrows.
    if (this.scroller.computeScrollOffset())
    {
      scrollTo(this.scroller.getCurrX(), 0);
      invalidate();
    }
    else if (!this.settling)
    {
      this.settling = true;
      updateNavigationState();
    }
  }
  
  @Override
  public final boolean onInterceptTouchEvent(MotionEvent paramMotionEvent)
  {
    // Every call announces that this group is taking touches and re-enables onTouchEvent. While a
    // snap is still animating, the method returns true so the gesture comes here.
    boolean bool = true;
    this.interceptEnabled = true;
    this.context.sendBroadcast(new Intent("MAIN_SCREEN_ABANDON_INTERCEPT_ACTION_NEWSPAPER_ETcom.solritra.client"));
    int i = paramMotionEvent.getAction();
    if (this.scroller.isFinished())
    {
      // Once a move has been classified, later moves return at once: true keeps a horizontal drag
      // here, and false leaves a vertical one to the children.
      if (i == 2)
      {
        if (this.touchState == 1) {
          return bool;
        }
        if (this.touchState == 2) {
          return false;
        }
      }
      float f1 = paramMotionEvent.getX();
      float f2 = paramMotionEvent.getY();
      switch (i)
      {
      // Action 0 (down) resets the classification and records the start point.
      case 0:
        this.touchState = 0;
        this.downX = f1;
        this.lastX = f1;
        this.downY = f2;
        break;
      // Action 1 (up) without a drag hands touch handling back.
      case 1:
        this.interceptEnabled = false;
        this.context.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION_NEWSPAPER_ETcom.solritra.client"));
        this.touchState = 0;
        break;
      case 2:
        // lastX still holds the down position here, so dx is measured from the touch-down point.
        // With slop 16, dx 20 and dy 5 give state 1, while dx 10 and dy 20 give state 2.
        float f3 = Math.abs(this.lastX - f1);
        float f4 = Math.abs(this.downY - f2);
        if ((f3 > this.touchSlop) && (f3 > f4))
        {
          this.touchState = 1;
          break;
        }
        if (f4 > this.touchSlop) {
          this.touchState = 2;
        }
        break;
      default:
        break;
      }
      // Only a horizontal drag is intercepted.
      if (this.touchState != 1) {
        bool = false;
      }
    }
    return bool;
  }
  
  @Override
  protected final void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Children are placed left to right from x 0 at their measured sizes, ignoring the given
    // bounds. Children past the group's width are reached by scrolling.
    int i = getChildCount();
    int j = 0;
    paramInt2 = 0;
    while (paramInt2 < i)
    {
      View localView = getChildAt(paramInt2);
      localView.layout(j, 0, localView.getMeasuredWidth() + j, 0 + localView.getMeasuredHeight());
      j += localView.getMeasuredWidth();
      paramInt2 += 1;
    }
  }
  
  @Override
  protected final void onMeasure(int paramInt1, int paramInt2)
  {
    setMeasuredDimension(View.MeasureSpec.getSize(paramInt1), View.MeasureSpec.getSize(paramInt2));
    // With pagesPerWidth 4 each child gets a quarter of the width. E.g. 480 px and 6 children:
    // maxScrollX = 120 * (6 - 4) = 240.
    this.pageWidth = (getMeasuredWidth() / this.pagesPerWidth);
    // 1073741824 is MeasureSpec.EXACTLY, so each child gets exactly pageWidth by the full height.
    paramInt1 = View.MeasureSpec.makeMeasureSpec(this.pageWidth, 1073741824);
    paramInt2 = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), 1073741824);
    int j = getChildCount();
    int i = 0;
    while (i < j)
    {
      getChildAt(i).measure(paramInt1, paramInt2);
      i += 1;
    }
    this.minScrollX = 0.0F;
    // With fewer than four children the range would be negative, so it is floored at 0.
    this.maxScrollX = Math.max(this.pageWidth * (j - 4), 0);
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // Stays inert until an intercept call re-enables it. Otherwise each event is tracked for
    // velocity and consumed.
    if (!this.interceptEnabled) {
      return false;
    }
    if (this.velocityTracker == null) {
      this.velocityTracker = VelocityTracker.obtain();
    }
    this.velocityTracker.addMovement(paramMotionEvent);
    float f1 = paramMotionEvent.getX();
    switch (paramMotionEvent.getAction())
    {
    case 0:
      // A down during a snap stops the animation where it is. settling is set so that
      // computeScroll does not update the arrows for the aborted snap.
      if (!this.scroller.isFinished())
      {
        this.scroller.abortAnimation();
        this.settling = true;
      }
      this.downX = f1;
      this.lastX = f1;
      break;
    case 1:
      // snap to the nearest page, biased by the fling velocity
      this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
      int i = (int)this.velocityTracker.getXVelocity();
      // The velocity in px/s is weighted by 0.3 and subtracted. For example, pageWidth 120,
      // targetScrollX 150 and velocity -400 give (150 + 120) / 120 = 2.25, which rounds to page 2.
      i = Math.round((this.targetScrollX - i * 0.3F) / this.pageWidth);
      int j = Math.max(getChildCount() - 4, 0);
      // The page is clamped to 0 through childCount - 4, the last page that still fills the width.
      // With 6 children the maximum is page 2, which is scroll 240.
      i = Math.min(Math.max(0, i), j);
      this.targetScrollX = (this.pageWidth * i);
      j = i * this.pageWidth;
      int k = getScrollX();
      i = getScrollY();
      // Animates from the current position to the page offset over 300 ms, also returning y to 0.
      this.scroller.startScroll(k, i, j - k, 0 - i, 300);
      this.settling = false;
      invalidate();
      if (this.velocityTracker != null)
      {
        this.velocityTracker.recycle();
        this.velocityTracker = null;
      }
      // After every release, handling is switched off and handed back.
      this.interceptEnabled = false;
      this.context.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION_NEWSPAPER_ETcom.solritra.client"));
      break;
    case 2:
      // Action 2 (move) scrolls by the finger's movement since the last event, clamped to the
      // range.
      float f2 = this.lastX - f1;
      this.lastX = f1;
      this.targetScrollX = (getScrollX() + f2);
      if (this.targetScrollX <= this.minScrollX) {
        this.targetScrollX = this.minScrollX;
      } else if (this.targetScrollX > this.maxScrollX) {
        this.targetScrollX = this.maxScrollX;
      }
      scrollTo(Math.round(this.targetScrollX), 0);
      updateNavigationState();
      // Reaching the left edge hands handling back and disables this group until the next
      // intercept call.
      if (this.targetScrollX == this.minScrollX)
      {
        this.interceptEnabled = false;
        this.context.sendBroadcast(new Intent("MAIN_SCREEN_RECOVER_INTERCEPT_ACTION_NEWSPAPER_ETcom.solritra.client"));
      }
      break;
    default:
      break;
    }
    return true;
  }
}
