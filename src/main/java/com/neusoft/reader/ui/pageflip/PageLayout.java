/*
 * A frame layout that hosts the page-flip widget and sends its own touches to a
 * PageFlipController. init creates the controller in single-page mode and creates the widget,
 * links the two, and adds the widget hidden. It also registers a one-time layout listener that
 * passes the measured size to the controller. Drawing paints black, then shows only the widget
 * while it has pages and the ordinary children otherwise. A BitmapProvider must be set before the
 * first turn.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.obletec.bplusc.util.Logger;

public class PageLayout extends FrameLayout {
	private FrameLayout.LayoutParams layoutParams;
	PageFlipController controller;
	private PageFlipWidget flipWidget;
	private Context context;
	private boolean ready;
	private boolean passThrough;

	public PageLayout(Context c) {
		super(c);
		// -1 is MATCH_PARENT in both directions, and 17 is Gravity.CENTER.
		layoutParams = new FrameLayout.LayoutParams(-1, -1, 17);
		controller = null;
		flipWidget = null;
		context = null;
		ready = true;
		init(c);
	}

	public PageLayout(Context c, AttributeSet attr) {
		super(c, attr);
		layoutParams = new FrameLayout.LayoutParams(-1, -1, 17);
		controller = null;
		flipWidget = null;
		context = null;
		ready = true;
		init(c);
	}

	private void init(Context c) {
		ready = true;
		setLayoutParams(layoutParams);
		context = c;
		controller = new PageFlipController();
		flipWidget = new PageFlipWidget(context);

		if (controller != null && flipWidget != null) {
			controller.setSinglePage();
			flipWidget.markDropped();
		} else {
			Logger.error("PageLayout", "Page Flip Controller set Error!");
		}

		controller.setFlipWidget(flipWidget);
		super.addView(flipWidget);
		// The widget stays hidden until handleStatus2 makes it visible for a turn.
		flipWidget.setVisibility(View.INVISIBLE);
		getViewTreeObserver().addOnGlobalLayoutListener(
				new PageLayoutListener(this));
	}

	/**
	 * The provider gives the page bitmaps for each turn: the current page, then the page turned to.
	 */
	public void setBitmapProvider(BitmapProvider provider) {
		controller.bitmapSource = provider;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Opaque black fills any area that the pages do not cover.
		canvas.drawColor(0xff000000);
		if (flipWidget.hasPages())
			flipWidget.draw(canvas);
		else
			super.dispatchDraw(canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		// Going straight to dispatchDraw skips the view's own background and foreground drawing.
		dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		// When passThrough is false, the controller decides whether the event is consumed.
		return !passThrough ? controller.handleTouch(motionevent) : super
				.onTouchEvent(motionevent);
	}
}
