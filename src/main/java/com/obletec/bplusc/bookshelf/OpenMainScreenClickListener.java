/*
 * Opens MainScreen through the shelf manager's openScreen, using the same intent flag as
 * ChannelMessageHandler but with no CHANNEL_TAG_KEY extra.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;

/**
 * 打开中央界面监听
 */
final class OpenMainScreenClickListener implements View.OnClickListener {
	final LocalMainActivity activity;

	OpenMainScreenClickListener(LocalMainActivity paramLocalMainActivity) {
		activity = paramLocalMainActivity;
	}

	/**
	 * 实现点击打开中央界面
	 */
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity.appContext, MainScreen.class);
		intent.addFlags(131072);
		activity.getShelfManager().openScreen(intent);
	}

}
