/*
 * Adapts a ValueCallback to LocalMainActivity: each channel tag received is handed, with the
 * stored activity, to its static sendChannelSwitch.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.reader.ui.mainscreen.ValueCallback;

/**
 * 频道选择回调：把选中的频道标签交给主界面
 */
final class ChannelSelectListener implements ValueCallback {

	final LocalMainActivity activity;

	ChannelSelectListener(LocalMainActivity localMainActivity) {
		activity = localMainActivity;
	}

	@Override
	public final void onValue(String channelTag) {
		LocalMainActivity.sendChannelSwitch(activity, channelTag);
	}
}
