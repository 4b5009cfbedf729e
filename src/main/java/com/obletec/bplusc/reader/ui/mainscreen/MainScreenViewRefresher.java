/*
 * Recycles each view handed to it when that view is a ChannelNewsView; null and any other view are
 * left alone.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

import com.neusoft.offlinenwes.ui.ChannelNewsView;

/**
 * Recycles ChannelNewsView instances handed to it.
 */
final class MainScreenViewRefresher implements ViewRecycleListener {
	private MainScreenViewRefresher(MainScreen screen) {
		this.mainScreen = screen;
	}

	MainScreenViewRefresher(MainScreen screen, byte b) {
		this(screen);
	}

	@Override
	public final void recycleView(View view) {
		if (view != null && view instanceof ChannelNewsView) {
			((ChannelNewsView) view).recycle();
		}
	}

	final MainScreen mainScreen;
}
