/*
 * Forwards each scroll change unchanged to the subscription page's onScrollXChanged, and drops it
 * while no subscription page is set.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

final class ScrollXForwarder implements ScrollChangeListener {

	// 外部MainScreen的引用
	final MainScreen screen;

	ScrollXForwarder(MainScreen mainScreen) {
		this.screen = mainScreen;
	}

	public final void onScroll(int l, int t,
			int oldl, int oldt) {
		if (this.screen.subscriptionPage != null)
			this.screen.subscriptionPage.onScrollXChanged(l, t,
					oldl, oldt);
	}
}
