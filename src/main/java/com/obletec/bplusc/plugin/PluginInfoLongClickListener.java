/*
 * Long-press handler for the PluginInfo screen. Items mid-download or awaiting install get a
 * DeletePluginDialog built with 1. Usable items get one built with 2 for a zip plugin, or an
 * uninstall prompt for an apk plugin. Returning false leaves the long press unconsumed.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

/**
 * 插件信息面板中的长按事件监听器
 * 
 */
final class PluginInfoLongClickListener implements View.OnLongClickListener {

	final PluginInfo pluginInfo;

	PluginInfoLongClickListener(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
	}

	@Override
	public final boolean onLongClick(View v) {
		if (pluginInfo.pluginData != null) {
			switch (pluginInfo.pluginData.status) {
			case CAN_DOWNLOAD:
				break;
			case DOWNLOADING:
			case INSTALLING:
			case PAUSE:
			case CAN_INSTALL:
				new DeletePluginDialog(1).show(pluginInfo.getSupportFragmentManager(), "dialog");
				break;
			case USING:
			case CAN_USE:
			case CAN_UPDATE:
				if (pluginInfo.pluginData.type == PluginType.ZIP_PLUG_IN) {
					new DeletePluginDialog(2).show(pluginInfo.getSupportFragmentManager(), "dialog");
				} else if (pluginInfo.pluginData.type == PluginType.APK_PLUG_IN){
					// 卸载原有的apk
					PluginUtils.uninstallPackage(pluginInfo, pluginInfo.pluginData.packageName);
				}
				break;
			default:
				break;
			}
		}
        return false;
	}

}
