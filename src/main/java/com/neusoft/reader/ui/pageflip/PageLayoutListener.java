/*
 * Runs once after the first layout pass. It sizes the controller's tap zones and page rect to the
 * layout, then unregisters itself so that later layouts keep that first size.
 */
package com.neusoft.reader.ui.pageflip;

import android.view.ViewTreeObserver;

final class PageLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final PageLayout layout;

	PageLayoutListener(PageLayout pagelayout) {
		super();
		layout = pagelayout;
	}

	public final void onGlobalLayout() {
		layout.controller.setPageSize(layout.getWidth(), layout.getHeight());
		layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}
}
