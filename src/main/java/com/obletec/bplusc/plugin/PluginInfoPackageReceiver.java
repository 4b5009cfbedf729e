/*
 * Reacts to package add and remove broadcasts for the apk plugin shown by PluginInfo. An install
 * sets USING, resets progress and deletes the downloaded file and its cached record. A removal
 * clears inUse, sets CAN_DOWNLOAD and deletes the file.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.httpservice.download.AppInfo;

/**
 * 插件包接收器
 * 
 */
final class PluginInfoPackageReceiver extends BroadcastReceiver {

	final PluginInfo pluginInfo;

	PluginInfoPackageReceiver(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Drops the 8-character "package:" scheme from the data URI to leave the bare package
		// name.
		String packageName = intent.getDataString().substring(8);
		if (packageName.equals(pluginInfo.pluginData.packageName)) {
			if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				PluginInfo.applyStatus(PluginStatus.USING);
				pluginInfo.pluginData.progress = "0.0";
				PluginUtils.deletePath(pluginInfo.pluginData.filePath);
				AppInfo.deletePlugin(pluginInfo.pluginData.pluginId);
			} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				pluginInfo.pluginData.inUse = false;
				PluginInfo.applyStatus(PluginStatus.CAN_DOWNLOAD);
				PluginUtils.deletePath(pluginInfo.pluginData.filePath);
			}
		}
	}

}
