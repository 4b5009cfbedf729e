/*
 * A row of three page image views, left, middle and right, each given its bitmap through its own
 * setter. setViewSize gives all three the same size, so the row is three pages wide.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class SpreadPageView extends LinearLayout {

	private PageImageView leftView;
	private PageImageView middleView;
	private PageImageView rightView;
	private Context context;
	private int pageWidth;
	private int pageHeight;
	private ViewGroup.LayoutParams defaultParams;

	public SpreadPageView(Context context1) {
		super(context1);
		pageWidth = 0;
		pageHeight = 0;
		defaultParams = new LayoutParams(-2, -2);
		setOrientation(LinearLayout.HORIZONTAL);
		context = context1;
		leftView = new PageImageView(context);
		middleView = new PageImageView(context);
		rightView = new PageImageView(context);
		addView(leftView);
		addView(middleView);
		addView(rightView);
	}

	/**
	 * Sizes are in pixels, so a page width w makes a row 3w wide; for example, 320 gives 960.
	 */
	public final void setViewSize(int width, int height) {
		pageWidth = width;
		pageHeight = height;
		leftView.setLayoutParams(new LayoutParams(pageWidth, pageHeight));
		middleView.setLayoutParams(new LayoutParams(pageWidth, pageHeight));
		rightView.setLayoutParams(new LayoutParams(pageWidth, pageHeight));

		// postInvalidate queues a redraw through the view's message queue instead of redrawing
		// immediately.
		postInvalidate();
	}

	public final void setLeftBitmap(Bitmap bitmap) {
		leftView.setPageBitmap(bitmap);
	}

	public final void setMiddleBitmap(Bitmap bitmap) {
		middleView.setPageBitmap(bitmap);
	}

	public final void setRightBitmap(Bitmap bitmap) {
		rightView.setPageBitmap(bitmap);
	}
}
