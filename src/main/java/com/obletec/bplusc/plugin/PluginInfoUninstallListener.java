/*
 * Tap handler that opens the system uninstall prompt for the package named in the PluginInfo
 * screen's pluginData.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

/**
 * 卸载点击事件监听器
 * 
 */
final class PluginInfoUninstallListener implements View.OnClickListener {

	final PluginInfo pluginInfo;

	PluginInfoUninstallListener(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
	}

	@Override
	public final void onClick(View v) {
		PluginUtils.uninstallPackage(pluginInfo, pluginInfo.pluginData.packageName);
	}

}
