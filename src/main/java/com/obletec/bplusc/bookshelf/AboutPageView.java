package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.obletec.bplusc.reader.ui.mainscreen.ModeSwitchLayout;
import com.solritra.client.R;

/**
 * 关于页面
 */
final class AboutPageView extends ModeSwitchLayout {

	/**
	 * Supplies the system inflater for the content view; the constructor's Context goes only to
	 * the base layout.
	 */
	final LocalMainActivity activity;

	AboutPageView(LocalMainActivity paramLocalMainActivity, Context ctx) {
		super(ctx);
		activity = paramLocalMainActivity;
	}

	/**
	 * 创建内容区
	 */
	@Override
	public final View createContentView() {
		// Inflated with a null parent, so the root element's layout_ attributes in about_page_view
		// are not applied and the returned view is attached to nothing.
		return ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.about_page_view, null);
	}

}
