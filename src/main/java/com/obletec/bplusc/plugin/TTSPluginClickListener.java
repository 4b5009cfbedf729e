/*
 * Handles taps on a plugin row of TTSManagement, where the row is a RelativeLayout tagged with its
 * PluginInfoData. It changes the tagged status, starts or pauses the download for that row through
 * TTSManagement, and finally redraws the row with updateItemStatus. Early returns after a failed
 * storage or network check skip the redraw.
 */
package com.obletec.bplusc.plugin;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.util.StorageUtil;
import com.solritra.client.R;

/**
 * 管理页点击事件监听器
 * 
 */
final class TTSPluginClickListener implements View.OnClickListener {

	final TTSManagement management;

	TTSPluginClickListener(TTSManagement management) {
		this.management = management;
	}

	@Override
	public final void onClick(View v) {
		PluginInfoData pluginData = (PluginInfoData) v.getTag();

		if (pluginData != null) {
			switch (pluginData.status) {
			case DOWNLOADING:
				pluginData.status = PluginStatus.PAUSE;
				TTSManagement.pauseDownload(management, (RelativeLayout) v);
				break;
			case PAUSE:
				NetworkMonitor.getInstance(management);
				if (!NetworkMonitor.isNetworkConnected()) {
					Toast.makeText(management, management.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
					return;
				}
				pluginData.status = PluginStatus.DOWNLOADING;
				TTSManagement.startDownload(management, (RelativeLayout) v);
				break;
			case CAN_DOWNLOAD:
				if (!StorageUtil.isSdcardMounted()) {
					Toast.makeText(management, R.string.plug_in_no_sdcard_alert,
							Toast.LENGTH_SHORT).show();
					return;
				}
				NetworkMonitor.getInstance(management);
				if (!NetworkMonitor.isNetworkConnected()) {
					Toast.makeText(management, management.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
					return;
				}
				// The status turns DOWNLOADING before the list check, so a deferred download
				// already shows as downloading.
				pluginData.status = PluginStatus.DOWNLOADING;
				
				if (management.pluginList != null) {
					TTSManagement.startDownload(management, (RelativeLayout) v);
				} else {
					// With no plugin list yet, the row is kept in pendingItem while loadPlugins
					// runs.
					management.pendingItem = (RelativeLayout) v;
					management.loadPlugins();
				}
				// pluginKey is set for ids "0401" and "0402" whether the download started now or
				// was deferred; other ids leave it unchanged.
				if(pluginData.pluginId.equals("0401")){
					management.pluginKey="set_pm_TTS_man";
				}else if(pluginData.pluginId.equals("0402")){
					management.pluginKey="set_pm_TTS_woman";
				}
				
				break;
			case USING:
				break;
			case CAN_UPDATE:
				// Unlike CAN_DOWNLOAD and PAUSE, an update starts without the storage or network
				// checks.
				pluginData.status = PluginStatus.DOWNLOADING;
				TTSManagement.startDownload(management, (RelativeLayout) v);
				break;
			case CAN_USE:
				// The row is marked USING and redrawn below to match its data.
				pluginData.status = PluginStatus.USING;
				break;
			default:
				break;
				}
		    
			TTSManagement.updateItemStatus((RelativeLayout) v, pluginData.status);
			
		}
	}

}
