/*
 * Horizontal pager that lays its children side by side and moves between page positions by drag,
 * fling or a programmatic call. onMeasure sizes every child to a page width derived from the
 * measured width and pageCount, gives a wide tagged channel tab extra width, and sets the scroll
 * bounds; onLayout then places the children edge to edge. onInterceptTouchEvent decides whether a
 * gesture is horizontal and claims it. onTouchEvent drags within the bounds and, on release, snaps
 * to a page through scrollToPage; computeScroll drives that Scroller animation and reports the
 * settled page to the listener. While a gesture is in progress, the sliding panel and the channel
 * tabs' interception are switched off through shared static flags, and they are switched back on
 * at release or cancel.
 */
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

import com.obletec.bplusc.reader.paper.PaperUtils;
import com.neusoft.offlinenwes.ui.ChannelNewsTabs;
import com.neusoft.offlinenwes.ui.PageSelectListener;

import java.util.ArrayList;

public final class PagedScrollLayout extends ViewGroup {

    /**
     * visiblePageCount is the number of pages meant to fit across the width; it caps pageCount and
     * sets how far the last page can scroll.
     */
    public PagedScrollLayout(Context context, int visiblePageCount) {
        super(context);
        // Snap animation length in milliseconds, passed to Scroller.startScroll.
        this.scrollDuration = 200;
        this.touchModeNone = 0;
        this.touchModeHorizontal = 1;
        this.touchModeVertical = 2;
        this.touchMode = 0;
        this.currentPage = 0;
        this.pageSettled = false;
        this.touchEnabled = true;
        this.pages = new ArrayList();
        this.context = context;
        this.visiblePageCount = visiblePageCount;
        // The linear interpolator gives the snap a constant speed instead of the Scroller's
        // default easing curve.
        this.scroller = new Scroller(this.context, new LinearInterpolator());
        this.viewConfiguration = ViewConfiguration.get(this.context);
        // ViewConfiguration scales the fling and slop thresholds for the screen density.
        this.maxFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public final int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * Clamps the page to the range 0 to childCount minus visiblePageCount, so the last window of
     * pages stays full; for example, 8 children with 4 visible allow pages 0 to 4. It then
     * animates from the current scroll position to page times pageWidth.
     */
    public final void scrollToPage(int page) {
    	Log.v("ScrollLayout", "scrollToSpecifiedPage");
        this.currentPage = page;
        int pageCount = Math.max(getChildCount() - this.visiblePageCount, 0);
        this.currentPage = Math.max(0, this.currentPage);
        this.currentPage = Math.min(this.currentPage, pageCount);
        for (int index = 0; index < getChildCount(); index++) {
            View localView = getChildAt(index);
            String channelID = (String) localView.getTag(ChannelTabView.cityNameResId);
            if ("TT002".equals(localView.getTag()) && channelID.length() > 3) {
            	PaperUtils.getCityNameWidth(context);
                break;
            }
        }
        int targetX = this.currentPage;
        // Keeps targetScrollX in step so that a later ACTION_UP computes its snap from this
        // position.
        this.targetScrollX = (this.currentPage * pageWidth);
        targetX = this.currentPage * pageWidth;
        int sx = getScrollX();
        int sy = getScrollY();
        // The dy argument also brings any vertical offset back to 0.
        this.scroller.startScroll(sx, sy, targetX - sx, 0 - sy, this.scrollDuration);
        // Cleared after starting the animation so that computeScroll reports the page once, when
        // the animation ends.
        this.pageSettled = false;
        invalidate();
    }

    public final void setOnPageChangeListener(PageSelectListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Replaces all children with the given views; a null list only empties the layout and leaves
     * pageCount as it was. pageCount becomes the list size when that size is nonzero and below
     * visiblePageCount, otherwise visiblePageCount; for example, 3 pages with 5 visible give
     * pageCount 3, so each page takes a third of the width.
     */
    public final void setPages(ArrayList pagesArray) {
        this.pages = pagesArray;
        removeAllViews();
        if (this.pages != null) {
            int lengthValue = this.pages.size();
            if ((lengthValue > 0) && (lengthValue < this.visiblePageCount)) {
                this.pageCount = lengthValue;
            } else {
                this.pageCount = this.visiblePageCount;
            }
            for (int index = 0; index < this.pages.size(); index++) {
                View pageView = (View) this.pages.get(index);
                addView(pageView);
            }
        }
    }

    /**
     * The framework calls this while drawing. While the Scroller runs, it moves to the Scroller's
     * x and invalidates to ask for the next frame. The first call after the animation finishes
     * sets pageSettled and reports currentPage, which requires a listener set through
     * setOnPageChangeListener.
     */
    @Override
    public final void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            scrollTo(this.scroller.getCurrX(), 0);
            invalidate();
        } else if (!this.pageSettled) {
            this.pageSettled = true;
            this.pageChangeListener.onPageSelected(this.currentPage);
        }
    }

    /**
     * Returns true to take the gesture from the children once it is judged horizontal, or while a
     * snap is still animating. When touch is disabled it only records x and never intercepts.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
    	Log.v("ScrollLayout", "onInterceptTouchEvent");
        boolean ret = false;
        if (!touchEnabled) {
            this.lastTouchX = event.getX();
        }else{
	        int eventAction = event.getAction();
	        // Every down switches off the sliding panel and the tab interception so that this
	        // pager owns horizontal drags; they are restored on up or cancel, either here or in
	        // onTouchEvent.
	        if (eventAction == MotionEvent.ACTION_DOWN) {
	        	SlidingPanelLayout.setTouchEnabled(false);
	        	ChannelNewsTabs.touchInterceptEnabled = false;
	        }else if(eventAction == MotionEvent.ACTION_MOVE) {
	        	if (touchMode == touchModeHorizontal) {
	        		ret = true;
	        		return ret;
	        	}else if(touchMode == touchModeVertical){
	        		return ret;
	        	}
	        }
	        // Any touch during an unfinished snap is intercepted, so onTouchEvent's down can abort
	        // the animation.
	        if (!scroller.isFinished()) {
	            ret = true;
	        }else{
		        float x = event.getX();
		        float y = event.getY();
		        switch (eventAction) {
		        case MotionEvent.ACTION_DOWN :
		        	touchMode = touchModeNone;
		            lastTouchX = x;
		            lastTouchY = y;
		            break;
		        case MotionEvent.ACTION_CANCEL :
		        case MotionEvent.ACTION_UP :
		        	SlidingPanelLayout.setTouchEnabled(true);
		        	ChannelNewsTabs.touchInterceptEnabled = true;
		        	touchMode = touchModeNone;
		        	break;
		        case MotionEvent.ACTION_MOVE :
		            // A move is horizontal when its x travel exceeds the slop and the y travel,
		            // and vertical when its y travel exceeds the slop. With a slop of 8: dx 12 and
		            // dy 5 is horizontal, dx 6 and dy 10 is vertical, and dx 5 with dy 2 stays
		            // undecided.
		            float xDiff = Math.abs(lastTouchX - x);
		            float yDiff = Math.abs(lastTouchY - y);
		            if ((xDiff > touchSlop) && (xDiff > yDiff)) {
		            	touchMode = touchModeHorizontal;
		            } else if (yDiff > touchSlop) {
		            	touchMode = touchModeVertical;
		            }else if((xDiff > yDiff)&&(this.getScrollX() + lastTouchX - x <= minScrollX)){
	            		SlidingPanelLayout.enableAll();
                    }
		        }
	        	if(touchMode == touchModeHorizontal){
	        		ret = true;
	        	}
	        }
        }
        return ret;
    }

    /**
     * Places the children left to right at their measured widths, all at top 0. Positions are in
     * content coordinates, so scrolling shifts them all together.
     */
    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int startX = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View localView = getChildAt(index);
            localView.layout(startX, 0,
                    localView.getMeasuredWidth() + startX,
                    localView.getMeasuredHeight() + 0);
            startX += localView.getMeasuredWidth();
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as its own size whatever the spec mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        int childCount = getChildCount();
        // isAdd is true when a child is tagged "TT002" and its city-name tag is longer than three
        // characters. That child is measured wider by the city-name width, and this width is taken
        // out of the space shared by the pages.
        boolean isAdd = false;
        for (int i = 0; i < childCount; i++) {
        	 View localView = getChildAt(i);
             String channelID = (String) localView.getTag(ChannelTabView.cityNameResId);
             if ("TT002".equals(localView.getTag()) && channelID.length() > 3) {
                 isAdd = true;
                 break;
             }
        }
        if (isAdd) {
            // For example, a measured width of 720, a city-name width of 120 and a pageCount of 4
            // give a pageWidth of 150; without the wide tab it would be 180.
            this.pageWidth = ((getMeasuredWidth() - PaperUtils.getCityNameWidth(context)) / this.pageCount);
       } else {
            this.pageWidth = (getMeasuredWidth() / this.pageCount);
        }
        int specW = MeasureSpec.makeMeasureSpec(this.pageWidth, MeasureSpec.EXACTLY);
        int specH = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int index = 0; index < childCount; index++) {
            View localView = getChildAt(index);
            String channelID = (String) localView.getTag(ChannelTabView.cityNameResId);
            if ("TT002".equals(localView.getTag())&& channelID.length() > 3) {
                // Adding to the spec works because the EXACTLY mode sits in the high bits and the
                // size in the low bits, so the sum is an EXACTLY spec of pageWidth plus the
                // city-name width.
                localView.measure(specW + PaperUtils.getCityNameWidth(context), specH);
            } else {
                localView.measure(specW, specH);
            }
        }
        this.minScrollX = 0.0F;
        if (isAdd) {
            // The maximum scroll is the width of the children beyond the visible window plus the
            // extra tab width. For example, 8 children, 4 visible, a pageWidth of 150 and a city
            // width of 120 give 4*150+120 = 720. It is clamped at 0 when there are fewer children
            // than visible pages.
            this.maxScrollX = Math.max(this.pageWidth * (childCount - this.visiblePageCount)+PaperUtils.getCityNameWidth(context), 0);
        } else {
            this.maxScrollX = Math.max(this.pageWidth
                    * (childCount - this.visiblePageCount), 0);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
    	Log.v("ScrollLayout", "getAction " + event.getAction());
        boolean ret = false;
        // Consumes every event while touch is enabled and none otherwise.
        if (touchEnabled) {
	        // The tracker is obtained lazily and recycled on up or cancel, so each gesture gets a
	        // fresh one.
	        if (velocityTracker == null) {
	            velocityTracker = VelocityTracker.obtain();
	        }
	        velocityTracker.addMovement(event);
	        float x = event.getX();
	        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN :
		            // A down during a snap stops the animation where it is. pageSettled is set so
		            // that computeScroll does not report the interrupted page.
		            if (!this.scroller.isFinished()) {
		                this.scroller.abortAnimation();
		                this.pageSettled = true;
		            }
		            this.lastTouchX = x;
		            break;
		        case MotionEvent.ACTION_UP :
		        	Log.v("ScrollLayout", "ACTION_UP");
		            // Velocity is in pixels per second, capped at the system's maximum fling
		            // velocity.
		            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
		            int velocityX = (int) velocityTracker.getXVelocity();
		            // The snap target shifts the last drag position against the velocity by 0.3
		            // seconds of travel and rounds to the nearest page. For example, with
		            // targetScrollX 400, velocityX -500 and pageWidth 180: (400+150)/180 = 3.06,
		            // which gives page 3. scrollToPage then clamps the result.
		            currentPage = Math.round((targetScrollX -velocityX * 0.3F)/ pageWidth);
		            scrollToPage(this.currentPage);
		            // falls through
		        case MotionEvent.ACTION_CANCEL :
		            // Reached both on cancel and by falling through from up: the tracker is
		            // recycled and the sliding panel and tab interception are restored.
		            if (velocityTracker != null) {
		                velocityTracker.recycle();
		                velocityTracker = null;
		            }
		            SlidingPanelLayout.setTouchEnabled(true);
		        	ChannelNewsTabs.touchInterceptEnabled = true;
		            break;
		        case MotionEvent.ACTION_MOVE :
		        	Log.v("ScrollLayout", "ACTION_MOVE");
		            // The drag moves the content opposite to the finger: a 30px leftward finger
		            // move raises the scroll by 30. The result is then clamped to the minimum and
		            // maximum scroll.
		            float goalX = this.lastTouchX - x;
		            this.lastTouchX = x;
		            this.targetScrollX = (goalX + getScrollX());
		            if (this.targetScrollX <= this.minScrollX) {
		                this.targetScrollX = this.minScrollX;
		            } else if (this.targetScrollX > this.maxScrollX) {
		                this.targetScrollX = this.maxScrollX;
		            }
		            scrollTo(Math.round(this.targetScrollX), 0);
		            // Reaching the left edge reports page 0 at once and re-enables the sliding
		            // panel while the drag sits at that edge.
		            if(this.targetScrollX==this.minScrollX){
		            	this.currentPage = 0;
		            	this.pageChangeListener.onPageSelected(this.currentPage);
		            	SlidingPanelLayout.enableAll();
		            }
		            break;
	        }
	        ret = true;
        }
        return ret;
    }
    
    /**
     * Values held in touchMode: none until a move passes the slop, then horizontal or vertical for
     * the rest of the gesture.
     */
    private final int touchModeNone;
    private final int touchModeHorizontal;
    private final int touchModeVertical;
    private final int scrollDuration;
    private Context context;
    private float lastTouchX;
    private float lastTouchY;
    private int touchMode;
    private int touchSlop;
    private int currentPage;
    private int maxFlingVelocity;
    /**
     * True once the last scroll's end has been reported or abandoned; this keeps onPageSelected
     * from repeating for the same scroll.
     */
    private boolean pageSettled;
    /**
     * Width of one page in pixels, set in onMeasure; scroll positions and page numbers are
     * converted through it.
     */
    private int pageWidth;
    private int pageCount;
    private final int visiblePageCount;
    private Scroller scroller;
    /**
     * The scroll x last requested by a drag, clamped between minScrollX and maxScrollX; it is also
     * the base for the fling snap.
     */
    private float targetScrollX;
    private float maxScrollX = 0.0F;
    private float minScrollX = 0.0F;
    private VelocityTracker velocityTracker;
    private ViewConfiguration viewConfiguration;
    private PageSelectListener pageChangeListener;
    /**
     * Set true in the constructor. When it is false, both touch methods pass events on without
     * acting on them.
     */
    private boolean touchEnabled;
    private ArrayList pages;
}
