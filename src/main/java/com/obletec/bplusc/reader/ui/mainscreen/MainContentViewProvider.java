/*
 * Supplies the content view for a ModeSwitchLayout by inflating main_content_view, and keeps the
 * owning MainScreen reference.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solritra.client.R;

final class MainContentViewProvider extends ModeSwitchLayout {

	// 外部MainScreen的引用
	final MainScreen screen;

	MainContentViewProvider(MainScreen mainScreen, Context context) {
		super(context);
		this.screen = mainScreen;
	}

	@Override
	public final View createContentView() {
		// With a null root, the returned view is not attached to any parent.
		return ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.main_content_view, null);
	}
}
