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
		// Called from the base constructor, before activity is assigned, so the inflater comes
		// from getContext(). Inflated with a null parent, so the root element's layout_ attributes
		// are not applied and the returned view is attached to nothing.
		return ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.local_main_title, null);
	}

}
