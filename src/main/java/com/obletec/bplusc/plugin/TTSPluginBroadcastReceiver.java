/*
 * Listens on the TTSManagement screen for two broadcast actions, checked independently. A skin
 * switch refreshes the screen's resources and restyles its items. An unzip-complete event for a
 * plugin id starting with "04" shows a PluginDeleteDialog for that id, but only when a
 * MnPaperReader instance exists.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.reader.paper.MnPaperReader;

/**
 * 广播监听器
 * 
 */
final class TTSPluginBroadcastReceiver extends BroadcastReceiver {

	final TTSManagement management;

	TTSPluginBroadcastReceiver(TTSManagement management) {
		this.management = management;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("SKIN_SWITCH_BROADCAST_NEWSPAPER_ETcom.solritra.client".equalsIgnoreCase(action)) {
			management.updateUIResource();
			management.applySkinToItems();
		}
		if ("PLUGIN_UNZIP_COMPLETED_NEWSPAPER_ETcom.solritra.client".equals(action)) {
			String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
			if (pluginId != null && pluginId.startsWith("04") && MnPaperReader.getInstance() != null) {
				try {
					// 弹出完成弹窗
					PluginInfoData data = PluginUtils.createPluginInfoData(management, pluginId);
					PluginDeleteDialog pluginDialog = new PluginDeleteDialog(data.count);
					pluginDialog.setPluginId(pluginId);
					pluginDialog.show(management.getSupportFragmentManager(), "plugin");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
