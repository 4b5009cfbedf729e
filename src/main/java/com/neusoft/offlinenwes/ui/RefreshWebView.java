/*
 * Error-page web view whose refreshView callback reloads the channel through refresh, the same
 * path pull-to-refresh takes.
 */
package com.neusoft.offlinenwes.ui;

import android.content.Context;

import com.obletec.bplusc.web.JSWebView;

final class RefreshWebView extends JSWebView {
	final ChannelNewsView owner;

	RefreshWebView(ChannelNewsView owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected final void refreshView() {
		owner.refresh();
	}

}
