/*
 * Handles a tap on the settings button: opens SetChannelActivity for the current navigation id,
 * then clears the first-launch state and hides the badge that setCatalogs showed because of it.
 */
package com.neusoft.offlinenwes.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.SetChannelActivity;

final class SettingClickListener implements View.OnClickListener {
	
	final ChannelNewsTabs owner;

	SettingClickListener(ChannelNewsTabs owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(owner.context, SetChannelActivity.class);
		intent.putExtra("navigationId", owner.navigationId);
		owner.context.startActivity(intent);
		((MainScreen)owner.mParent).clearFirstLaunch();
		owner.setSettingBadgeVisible(false);
	}
}
