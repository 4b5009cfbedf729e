/*
 * Lays out three page image views in a horizontal row: a left and a right page of equal size,
 * followed by a narrow extra strip. The left and right views are shown one at a time by
 * showLeftPage and showRightPage, each of which hides the other, while showViews makes both
 * visible again. The extra strip's visibility is controlled on its own.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

public final class DoublePageView extends LinearLayout {
	private PageImageView extraView;
	private PageImageView leftView;
	private PageImageView rightView;
	private Context context;
	private int pageWidth;
	private int pageHeight;

	public DoublePageView(Context c) {
		super(c);
		pageWidth = 0;
		pageHeight = 0;
		context = c;
		setOrientation(LinearLayout.HORIZONTAL);
		rightView = new PageImageView(context);
		leftView = new PageImageView(context);
		extraView = new PageImageView(context);
		// The order of the addView calls fixes the on-screen order as left, right, extra, even
		// though the right view is created first.
		addView(leftView);
		addView(rightView);
		addView(extraView);
	}

	public final void showViews() {
		rightView.setVisibility(View.VISIBLE);
		leftView.setVisibility(View.VISIBLE);
	}

	public final void setExtraVisibility(int i) {
		extraView.setVisibility(i);
	}

	public final void setViewSize(int width, int height) {
		pageWidth = width;
		pageHeight = height;
		leftView.setLayoutParams(new LayoutParams(pageWidth, pageHeight));
		rightView.setLayoutParams(new LayoutParams(pageWidth, pageHeight));
		// The strip is always 40 pixels wide, the same width as the bitmaps that
		// PageImageView.drawToBitmap creates.
		extraView.setLayoutParams(new LayoutParams(40, pageHeight));
	}

	public final void showLeftPage(Bitmap p) {
		leftView.setPageBitmap(p);
		leftView.setVisibility(View.VISIBLE);
		rightView.setVisibility(View.GONE);
	}

	public final void showRightPage(Bitmap p) {
		rightView.setPageBitmap(p);
		rightView.setVisibility(View.VISIBLE);
		leftView.setVisibility(View.GONE);
	}

	public final void setExtraPage(Bitmap p) {
		extraView.setPageBitmap(p);
	}
}
