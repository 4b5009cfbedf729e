/*
 * Shows the adapter's views as full-size pages laid side by side and lets the user drag between
 * them, snapping to a page with a Scroller animation. setAdapter must be called with a non-null
 * adapter before touches or scroll callbacks arrive, since it creates the Scroller and reads the
 * touch slop. onInterceptTouchEvent decides whether a gesture is horizontal and claims it.
 * onTouchEvent moves the content and picks the target page on release, and computeScroll drives
 * the animation and reports the settled page to the adapter once. During a drag the static
 * switches of the outer sliding views are turned off, so they do not respond to the gesture.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.obletec.bplusc.reader.ui.mainscreen.HorizontalPagerView;
import com.obletec.bplusc.reader.ui.mainscreen.SlidingPanelLayout;
import com.neusoft.offlinenwes.ui.ChannelNewsViewPager;
import com.neusoft.offlinenwes.ui.MoreListView;

public class RollingPagerView extends ViewGroup {
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private ViewConfiguration viewConfiguration;
    private RollingPagerAdapter adapter;
    private Context context;
    /**
     * Scroll bounds, recomputed in onMeasure; they allow a quarter page of overscroll past the
     * first and last pages.
     */
    private float minScrollX = 0f;
    private float maxScrollX = 0f;
    /**
     * Length in milliseconds of the snap animation started by scrollToPage.
     */
    private final int SCROLL_DURATION = 200;

    private final int STATE_IDLE = 0;
    private final int STATE_HORIZONTAL = 1;
    private final int STATE_VERTICAL = 2;
    /**
     * Direction locked for the current gesture in onInterceptTouchEvent; it is reset to idle on
     * down and on up.
     */
    private int gestureState = STATE_IDLE;
    private int touchSlop;
    private int maxFlingVelocity;
    private float lastX;
    private float downX;
    private float downY;
    /**
     * Index of the page being shown or animated to; scrollToPage keeps it between 0 and the child
     * count minus one.
     */
    private int currentPage = 0;
    /**
     * Becomes true once onPageSelected has been sent for the latest animation, so computeScroll,
     * which runs on every frame, reports each settle only once.
     */
    private boolean notified = false;
    /**
     * Measured width of the first child; used for the quarter-page drag threshold in onTouchEvent.
     */
    private int pageWidth;
    private String channelId;

    public RollingPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RollingPagerView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Rebuilds the pages from the adapter, for use after its data changes.
     */
    public void refresh() {
        populateViews();
    }

    /**
     * Old children are removed first so that pages are not duplicated; a null or empty adapter
     * leaves the view with no pages.
     */
    private void populateViews() {
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            addView(adapter.getView(i));
        }
    }

    /**
     * 更新滚动动画位置，动画结束时通知当前页
     */
    @Override
    public void computeScroll() {
        // While the Scroller still runs, each frame moves to its interpolated position and asks
        // for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else {
            // The idle branch is also reached on frames with no animation, hence the flag.
            if (!notified) {
                notified = true;
                adapter.onPageSelected(currentPage);
            }
        }
    }

    /**
     * A null adapter is ignored and the previous one stays. Each call replaces the Scroller with a
     * new linear one, so any running animation is dropped.
     */
    public void setAdapter(RollingPagerAdapter adapter) {
        if (adapter != null) {
            this.adapter = adapter;
            scroller = new Scroller(context, new LinearInterpolator());
            viewConfiguration = ViewConfiguration.get(context);
            maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
            touchSlop = viewConfiguration.getScaledTouchSlop();
            populateViews();
        }
    }
    
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the static switch off, only the x is recorded, and events go to the children
        // untouched.
        if (!touchEnabled) {
            lastX = ev.getX();
            return false;
        }

        final int currentAction = ev.getAction();
        if (currentAction == MotionEvent.ACTION_DOWN) {
            // A new press turns off the outer views' touch handling at once, before the direction
            // is known.
            applyNightMode(false);
        } else if (currentAction == MotionEvent.ACTION_MOVE) {
            // Once the direction is locked, later moves are claimed if horizontal or passed on if
            // vertical, without further checks.
            if (gestureState == STATE_HORIZONTAL) {
                return true;
            } else if (gestureState == STATE_VERTICAL) {
                return false;
            }
        }
        // A press that lands while the snap animation runs is claimed, so onTouchEvent can stop
        // the animation.
        if (!scroller.isFinished()) {

            return true;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (currentAction) {
        case MotionEvent.ACTION_DOWN:
            gestureState = STATE_IDLE;
            downX = x;
            lastX = x;
            downY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // Horizontal distance is measured from lastX, which on the first move still holds the
            // down position; vertical distance is measured from downY.
            float deltax = Math.abs(lastX - x);
            float deltay = Math.abs(downY - y);
            // Example with a slop of 16: a move of 30 px across and 10 px down locks horizontal,
            // while 5 px across and 40 px down hands touch back to the outer views.
            if (deltax > this.touchSlop && deltax > deltay) {
                gestureState = STATE_HORIZONTAL;
            } else {
                if (deltax < touchSlop && deltay < touchSlop) {
                    adapter.onPageClicked(currentPage);
                } else if (deltay > deltax) {
                    applyNightMode(true);
                }
            }
            if (deltay > deltax) {
                applyNightMode(true);
            }
            break;
        case MotionEvent.ACTION_UP:
            applyNightMode(true);
            gestureState = STATE_IDLE;
            break;
        case MotionEvent.ACTION_CANCEL:
        default:
            break;
        }
        // Returning true here hands the event to this view's own onTouchEvent.
        return true;
    }

    /**
     * 设置外层滑动视图是否响应触摸
     */
    private void applyNightMode(boolean enabled) {
        // enabled false stops the outer list and pager from intercepting, and true restores them.
        // Which further switch is set depends on channelId: for the id compared below the sliding
        // panel is toggled, otherwise the horizontal pager.
        MoreListView.setInterceptEnabled(enabled);
        if (null != channelId && "VN0000001".equals(channelId)) {
            SlidingPanelLayout.setTouchEnabled(enabled);
            ChannelNewsViewPager.interceptEnabled = enabled;
        } else {
            HorizontalPagerView.touchEnabled = enabled;
            ChannelNewsViewPager.interceptEnabled = enabled;
        }
    }

    /**
     * Clamps the target, so with 3 pages -1 becomes 0 and 5 becomes 2, then animates from the
     * current scroll to page times width, and back to y 0.
     */
    private void scrollToPage(int page) {
        if (getChildCount() > 0) {
            if (page < 0)
                currentPage = 0;
            else if (page > getChildCount() - 1)
                currentPage = getChildCount() - 1;
            else
                currentPage = page;
            int newX = getWidth() * currentPage;
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            scroller.startScroll(scrollX, scrollY, newX - scrollX, 0 - scrollY, SCROLL_DURATION);
            // Cleared so that computeScroll reports the new page when this animation ends.
            notified = false;
            postInvalidate();
        }
    }

    /**
     * Static, so one switch turns off touch handling for every instance at once; both touch
     * methods check it first.
     */
    public static boolean touchEnabled = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        // The tracker is created lazily on the first event and then reused.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        int distance;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            /**
             * Might have been scrolling sliding, if the previous fling (fling) not over, If you also move in this time, the sliding will be awry.
             **/
            if (!scroller.isFinished()) {
                // notified is set so that the stopped animation does not report a page.
                scroller.abortAnimation();
                notified = true;
            }
            downX = x;
            lastX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            // The content follows the finger: moving left gives a positive delta and scrolls
            // toward later pages.
            float delta = lastX - x;
            lastX = x;
            float newX = getScrollX() + delta;
            // With 480 px pages and 3 pages, the scroll is held between -120 and 1080.
            if (newX < minScrollX)
                newX = minScrollX;
            else if (newX > maxScrollX)
                newX = maxScrollX;
            scrollTo(Math.round(newX), 0);
            // The page changes during a drag only at a bound; otherwise currentPage stays the page
            // where the drag began, and the release logic below steps from it.
            if (newX == minScrollX || newX == maxScrollX) {
                if (newX == minScrollX) {
                    currentPage = 0;
                } else {
                    currentPage = adapter.getCount() - 1;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            Log.v("Chw", "ACTION_UP");
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            // distance is the net drag from the press. With 480 px pages, a drag under 120 px
            // snaps back to the current page, and under 10 px it also counts as a click. A drag of
            // 150 px to the right goes to the previous page, and 150 px to the left to the next
            // one, clamped by scrollToPage.
            distance = (int) Math.abs(lastX - downX);
            if (distance < pageWidth / 4) {
                if (distance < 10) {
                    adapter.onPageClicked(currentPage);
                }
                scrollToPage(currentPage);
            } else {
                if (lastX > downX) {
                    scrollToPage(currentPage - 1);
                } else {
                    scrollToPage(currentPage + 1);
                }
            }
            // The outer views get touch back when the finger lifts.
            applyNightMode(true);
            break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Pages are placed left to right from x 0 at their measured widths, so page i starts at i
        // times the width when all widths are equal.
        int childLeft = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            childView.layout(childLeft, 0, childLeft + childView.getMeasuredWidth(), 0 + childView.getMeasuredHeight());
            childLeft += childView.getMeasuredWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full size offered and forces every child to exactly that size, so
        // each page fills the view.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int widthMeasure = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int heightMeasure = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            childView.measure(widthMeasure, heightMeasure);
        }
        if (count == 0) {
            return;
        }
        // Bounds are set only when there is a child. Example: width 480 and 3 pages give
        // minScrollX -120 and maxScrollX 2*480+120 = 1080.
        pageWidth = this.getChildAt(0).getMeasuredWidth();
        this.minScrollX = -pageWidth / 4;
        this.maxScrollX = (count - 1) * getMeasuredWidth() + pageWidth / 4;
    }
}
