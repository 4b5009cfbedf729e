/*
 * Long-press handler for TTSManagement rows. It stores the row in pendingItem and shows a
 * DeletePluginDialog built with 1 for rows mid-download or awaiting install, or with 2 for usable
 * rows. CAN_DOWNLOAD rows and untagged views get nothing, and returning false leaves the long
 * press unconsumed.
 */
package com.obletec.bplusc.plugin;

import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;

/**
 * 管理页长按事件监听器
 * 
 */
final class TTSPluginLongClickListener implements View.OnLongClickListener {

	final TTSManagement management;

	TTSPluginLongClickListener(TTSManagement management) {
		this.management = management;
	}

	@Override
	public final boolean onLongClick(View v) {
		PluginInfoData pluginData = (PluginInfoData) v.getTag();
		if (pluginData != null) {
			switch (pluginData.status) {
			case CAN_DOWNLOAD:
				break;
			case DOWNLOADING:
			case INSTALLING:
			case PAUSE:
			case CAN_INSTALL:
				management.pendingItem = (RelativeLayout) v;
				new DeletePluginDialog(1).show(management.getSupportFragmentManager(), "dialog");
				break;
			case USING:
			case CAN_USE:
			case CAN_UPDATE:
				management.pendingItem = (RelativeLayout) v;
				new DeletePluginDialog(2).show(management.getSupportFragmentManager(), "dialog");
				break;
			default:
				break;
			}
		}
        return false;
	}

}
