/*
 * Forwards each value delivered through ValueCallback unchanged to the activity's badge text, so
 * the badge shows whatever string the caller passes.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.reader.ui.mainscreen.ValueCallback;

/**
 * 主页面数值回调
 */
final class BadgeValueCallback implements ValueCallback{

	final LocalMainActivity localMainActivity;

	/**
	 * 构造函数
	 * 
	 * @param localMainActivity
	 */
	BadgeValueCallback(LocalMainActivity localMainActivity) {
		this.localMainActivity = localMainActivity;
	}

	/**
	 * 接收回调值
	 */
	@Override
	public final void onValue(String diamantAmount) {
		localMainActivity.setBadgeText(diamantAmount);
	}

}
