/*
 * Tap handler that opens a DeletePluginDialog built with the value 2, shown in the PluginInfo
 * screen's fragment manager under the tag "dialog".
 */
package com.obletec.bplusc.plugin;

import android.view.View;

/**
 * 删除Dialog点击监听器
 * 
 */
final class PluginInfoDialogListener implements View.OnClickListener {

	final PluginInfo pluginInfo;

	PluginInfoDialogListener(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
	}

	@Override
	public final void onClick(View v) {
		new DeletePluginDialog(2).show(pluginInfo.getSupportFragmentManager(), "dialog");
	}

}
