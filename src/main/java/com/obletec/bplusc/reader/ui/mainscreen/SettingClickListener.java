/*
 * When the channel-setting button is clicked, opens SetChannelActivity for the owner's navigation
 * id, then clears the MainScreen first-launch flag and hides the new-item badge.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;

/**
 * 频道设置按钮点击事件
 *
 */
final class SettingClickListener implements android.view.View.OnClickListener {
	final ChannelTabView owner;

	SettingClickListener(ChannelTabView channelTabView) {
		owner=channelTabView;
	}

	@Override
	public final void onClick(View v) {
		
		Intent intent = new Intent(owner.activity,
				SetChannelActivity.class);
		intent.putExtra("navigationId", owner.navigationId);
        owner.activity.startActivity(intent);
        
		((MainScreen) owner.mParent).clearFirstLaunch();
        owner.setNewBadgeVisible(false);
	}
}
