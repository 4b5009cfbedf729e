/*
 * Pull-to-refresh container: the header is child 0, laid out just above the top edge, and the
 * content is child 1 below it, so a negative scrollY slides the header into view.
 * onInterceptTouchEvent takes a gesture only when it is a downward pull on a list already at its
 * top; onTouchEvent then scrolls, halving downward movement, drives the header's state, and on
 * release either holds the header open in LOADING or scrolls back. finishLoading closes it again,
 * and every scroll animation goes through animateScrollTo and computeScroll.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.neusoft.offlinenwes.ui.ChannelNewsViewPager;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.List;

public final class PullRefreshLayout extends ViewGroup implements UiRefreshable {
	/** 加载动画持续时间 */
	private final int loadingDuration = 200;
	/** 加载完成到收缩完成的动画时间 */
	private final int scrollBackDuration = 150;
	private final int modeNone = 0;
	private final int modeIntercept = 1;
	private final int modeIgnore = 2;
	/**
	 * Decision made by onInterceptTouchEvent and kept until the next DOWN or UP resets it.
	 */
	private int interceptMode = modeNone;
	private float lastY;
	private float downX;
	/**
	 * Scroll position of the pull in pixels, 0 or negative; compared with -headerHeight on
	 * release.
	 */
	private int pullOffset;
	/**
	 * Entries must implement UiRefreshable, since updateUIResource casts each one; null entries
	 * are skipped.
	 */
	protected List themedViews = new ArrayList();
	private Context context;
	/**
	 * View whose scroll position tells whether the list is at its top; the two-argument
	 * constructor uses the content itself.
	 */
	private View target;
	private Scroller scroller;
	private ViewConfiguration viewConfig;
	private int touchSlop;
	private int headerHeight;
	private View content;
	private PullRefreshHeaderView header;

	public PullRefreshLayout(Context context, final View content, PullRefreshListener listener) {
		this(context, content, content, listener);
	}

	public PullRefreshLayout(Context context, View content, View intercepter, PullRefreshListener listener) {
		super(context);
		this.context = context;
		this.header = new PullRefreshHeaderView(context, listener);
		this.content = content;
		this.target = intercepter;

		scroller = new Scroller(this.context, new LinearInterpolator());
		viewConfig = ViewConfiguration.get(this.context);
		touchSlop = viewConfig.getScaledTouchSlop();
		headerHeight = (int) (this.context.getResources().getDimension(R.dimen.pull_refresh_view_header_height));

		// 将控件加入父容器
		this.removeAllViews();
		// Adding after removeAllViews fixes the header at index 0 and the content at index 1, the
		// order onMeasure and onLayout depend on.
		this.addView(header);
		this.addView(this.content);

		// 记录也需要更新UI的控件
		themedViews.add(this.header);
		updateUIResource();
	}

	/**
	 * 滑动到指定坐标
	 */
	private void animateScrollTo(int toY, int duration) {
		int currentX = getScrollX();
		int currentY = getScrollY();
		// A dx of -currentX also returns any horizontal scroll to 0; computeScroll advances the
		// animation each frame after this invalidate.
		scroller.startScroll(currentX, currentY, -currentX, toY - currentY, duration);
		invalidate();
	}

	public final void startLoading() {
		header.setState(PullState.STATE_LOADING);
		// Scrolling to -headerHeight leaves exactly the header visible while loading.
		animateScrollTo(-headerHeight, loadingDuration);
	}

	/**
	 * 完成加载操作，主动调用并设定refresh状态
	 * 
	 * @param user
	 *            为true时标记更新时间
	 */
	public final void finishLoading(boolean user) {
		if (user) {
			header.markUpdateTime();
		}
		// 正在loading时执行，否则什么也不干
		if (header.getState() == PullState.STATE_LOADING) {
			// Outside LOADING only the update time is marked, so a late or repeated call does not
			// move the view.
			animateScrollTo(0, scrollBackDuration);
			header.setState(PullState.STATE_IDLE);
		}
	}

	@Override
	public final void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		boolean doIntercept = false;
		// While an open or close animation runs, every event is taken, including DOWN.
		if (!scroller.isFinished()) {
			// 动画未完成时拦截
			doIntercept = true;
		} else {
			// 如果已经选择了mode，直接沿用
			if (action == MotionEvent.ACTION_MOVE) {
				if (interceptMode == modeIntercept) {
					return true;
				} else if (interceptMode == modeIgnore) {
					return false;
				}
			}
			float x = event.getX();
			float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				// lastY is set at DOWN and not changed here, so offsets are measured from the DOWN
				// point and offsetY is negative when the finger moves down. E.g. with touchSlop 8,
				// moving from y=100 to y=115 with 3 px sideways gives offsetY -15, so a list at
				// its top is intercepted.
				float offsetX = downX - x;
				float offsetY = lastY - y;

				/** 下面开始判断 */

				// 头部已经拉出时拦截
				if (getScrollY() < 0) {
					interceptMode = modeIntercept;
				} else if (target instanceof BlockListView ? (((BlockListView) target).getListScrollY() > 0)
						: (target.getScrollY() > 0)) {
					// 下部的列表没有在顶部，忽略
					interceptMode = modeIgnore;
				} else if (offsetY < -touchSlop && Math.abs(offsetY) > Math.abs(offsetX)) {
					// 下拉距离超过了touchSlop，并且偏移距离大于左右偏移，拦截
					interceptMode = modeIntercept;

				} else if (Math.abs(offsetX) > touchSlop) {
					// 左右偏移超过touchSlop，忽略这次事件
					interceptMode = modeIgnore;
				}
				// If no branch matched, the mode stays none and the next MOVE is judged again.
				break;
			case MotionEvent.ACTION_DOWN:
				interceptMode = modeNone;
				downX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				interceptMode = modeNone;
				break;
			}
			doIntercept = interceptMode == modeIntercept;
		}
		return doIntercept;
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		// Example: headerHeight 60 and height 800 place the header at -60..0 and the content at
		// 0..800, so scrollY -60 shows the whole header.
		int childLayoutT = -headerHeight;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			childView.layout(0, childLayoutT, childView.getMeasuredWidth(), childLayoutT
					+ childView.getMeasuredHeight());
			childLayoutT += childView.getMeasuredHeight();
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

		int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childCount = getChildCount();
		int heightSpec = 0;
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (i == 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(headerHeight,
						MeasureSpec.EXACTLY);
			} else if (i == 1) {
				heightSpec = MeasureSpec.makeMeasureSpec(
						getMeasuredHeight(), MeasureSpec.EXACTLY);
			}
			childView.measure(widthSpec, heightSpec);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 终止其他动画
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			// While loading, the offset of the pull that started it is kept, so a tap does not
			// end the loading state.
			if (header.getState() != PullState.STATE_LOADING) {
				pullOffset = getScrollY();
			}
			lastY = y;
			break;
		// up起作用可能性就两种，一种是滑动到加载完，一种是滑上去的时候就松手了
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// The threshold uses pullOffset from the last move, or the scroll position at DOWN;
			// releasing short of it sets IDLE, which setState accepts even during LOADING.
			if (pullOffset < -headerHeight) {
				header.setState(PullState.STATE_LOADING);
				animateScrollTo(-headerHeight, loadingDuration);
			} else {
				header.setState(PullState.STATE_IDLE);
				animateScrollTo(0, scrollBackDuration);
			}
			// 恢复左右滑动
			ChannelNewsViewPager.interceptEnabled = true;
			SlidingPanelLayout.setTouchEnabled(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = lastY - y;
			lastY = y;

			// 下拉时位移减半
			if (dy > 0) {
				dy = getScrollY() + dy;
			} else {
				dy = getScrollY() + dy / 2;
			}
			// Example: at scrollY -40, a 20 px move down gives -40 - 10 = -50, a 30 px move up
			// gives -10, and a result above 0 is clamped to 0 so the content never scrolls past
			// its top.
			pullOffset = (dy > 0 ? 0 : Math.round(dy));

			scrollTo(0, pullOffset);
			// Past the header height the header shows the release prompt; both calls are ignored
			// while loading.
			if (pullOffset < -headerHeight) {
				header.setState(PullState.STATE_UP);
			} else {
				header.setState(PullState.STATE_DOWN);
			}
			break;
		}

		return true;
	}

	@Override
	public final void updateUIResource() {
		// 设置背景颜色
		this.setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.background_color_oct, "color",
						"background_color_oct")));
		for (UiRefreshable theme : (List<UiRefreshable>) themedViews) {
			if (theme != null) {
				theme.updateUIResource();
			}
		}
	}
}
