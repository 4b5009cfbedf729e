/*
 * Rebuilds the owning view's device request headers on identity change; owner must be set before
 * the receiver is registered.
 */
package com.neusoft.offlinenwes.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.neusoft.offlinenwes.PicNewsHelper;

final class IdentityReceiver extends BroadcastReceiver {
	ChannelNewsView owner;
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		owner.requestHeaders = PicNewsHelper.buildDeviceInfo(context, owner.window);

	}

}
