/*
 * Moves the shown plugin through its download states on a tap: it pauses or resumes a download,
 * starts one after storage and network checks, or installs a downloaded apk. The new status is
 * written to pluginData first and then redrawn through PluginInfo.applyStatus at the end. Early
 * returns skip that redraw, so a failed check leaves the screen as it was.
 */
package com.obletec.bplusc.plugin;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.util.StorageUtil;
import com.solritra.client.R;

/**
 * 插件信息面板中的点击事件监听器
 * 
 */
final class PluginInfoClickListener implements View.OnClickListener {

	final PluginInfo pluginInfo;
	
	PluginInfoClickListener(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
	}

	@Override
	public final void onClick(View v) {
		if (pluginInfo.pluginData != null) {
			switch (pluginInfo.pluginData.status) {
			case DOWNLOADING:
				pluginInfo.pluginData.status = PluginStatus.PAUSE;
				PluginInfo.pauseDownload(pluginInfo);
				break;
			case PAUSE:
				NetworkMonitor.getInstance(pluginInfo);
				if (!NetworkMonitor.isNetworkConnected()) {
					Toast.makeText(pluginInfo, pluginInfo.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
					return;
				}
				pluginInfo.pluginData.status = PluginStatus.DOWNLOADING;
				PluginInfo.startDownload(pluginInfo);
				break;
			case CAN_DOWNLOAD:
				if (!StorageUtil.isSdcardMounted()) {
					Toast.makeText(pluginInfo, R.string.plug_in_no_sdcard_alert,
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Storage is checked before network, so with neither available the user sees only
				// the storage toast.
				NetworkMonitor.getInstance(pluginInfo);
				if (!NetworkMonitor.isNetworkConnected()) {

					Toast.makeText(pluginInfo, pluginInfo.getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
					
					return;
				}
				pluginInfo.pluginData.status = PluginStatus.DOWNLOADING;

				// With no plugin list loaded, the list is requested rather than a download
				// started; the status is already DOWNLOADING either way.
				if (pluginInfo.pluginList != null) {
					PluginInfo.startDownload(pluginInfo);
				} else {
					PluginInfo.requestPluginList(pluginInfo);
				}
				break;
			case USING:
				break;
			case CAN_USE:
				break;
			case CAN_UPDATE:
				break;
			case CAN_INSTALL:
				if (pluginInfo.pluginData.filePath != null) {			
					PluginInfo.installApk(pluginInfo,pluginInfo.pluginData.filePath);
				} else if(pluginInfo.pluginData.fileName!=null){
					    // A missing path is rebuilt from the hash of the file name under the
					    // sdcard folder and stored back, so later taps take the first branch.
					    pluginInfo.pluginData.filePath=StorageUtil.sdcardPath+
					    		"com.solritra.client/Books/"+
					    		AppInfo.hashName(pluginInfo.pluginData.fileName)+".apk";
						PluginInfo.installApk(pluginInfo,pluginInfo.pluginData.filePath);
				}else{
					PluginInfo.applyStatus(PluginStatus.CAN_DOWNLOAD);
					return ;
				}
				break;
			default:
				break;
			}

			PluginInfo.applyStatus(pluginInfo.pluginData.status);
		}
	}
}
