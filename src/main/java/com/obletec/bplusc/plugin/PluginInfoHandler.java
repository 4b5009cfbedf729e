/*
 * Applies download progress messages to the single plugin shown by PluginInfo. Each message
 * carries a DownloadItem and a downloadContent in its bundle. Items for another plugin are dropped
 * and delete requests clear the cached record. Otherwise progress, size and file path are copied
 * into the tag of infoLayout before its status is mapped from the item's download state.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadManager;

/**
 * 插件下载消息处理器
 * 
 */
final class PluginInfoHandler implements Handler.Callback {

	@Override
	public final boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		DownloadItem downItem = (DownloadItem) bundle.getSerializable("plugin_down_data");
		
		//检验目前界面上展示的id与下载item是否相匹配
		if (downItem.iconUrl == null || PluginInfo.pluginId == null || !downItem.iconUrl.equals(PluginInfo.pluginId)) {
			// Returning true marks the message handled, so ignored and delete messages stop here;
			// the other paths return false.
			return true;
		}
		
		downloadContent dc = (downloadContent) bundle.getSerializable("download");
		if (dc.getRequestMsgType() == DownloadType.DOWNLOAD_PLUGIN_DELETE) {
			// 当下载逻辑删除时，要删除插件下载缓存记录
			AppInfo.deletePlugin(downItem.iconUrl);
			return true;
		}
		// A finished download is notified.
		if(downItem.downloadState == 3){
	        
	        RecentlyReadManager.showNotification(AppInfo.getContext(), downItem,
					DownloadState.DOWNLOAD_FINISH.ordinal(), NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
    	}
		
		// The finish notification above is still shown when no layout is attached.
		if (PluginInfo.infoLayout == null) {
			return false;
		}
		PluginInfoData pluginData = (PluginInfoData) PluginInfo.infoLayout.getTag();
		pluginData.progress = String.valueOf(downItem.downloadProgress);
		pluginData.totalSize = downItem.categoryName;
		pluginData.filePath  = downItem.summary;
		switch (downItem.downloadState) {
		case 3:
			if (downItem.status == PluginType.ZIP_PLUG_IN.ordinal()) {
				PluginInfo.applyStatus(PluginStatus.USING);
			} else {
				PluginInfo.applyStatus(PluginStatus.CAN_INSTALL);
			}
			break;
		case 4:
			PluginInfo.applyStatus(PluginStatus.PAUSE);
			break;
		case 1:
			// An item still in CAN_DOWNLOAD is left alone, so it keeps its download state instead
			// of showing as paused.
			if (pluginData.status != PluginStatus.CAN_DOWNLOAD) {
				PluginInfo.applyStatus(PluginStatus.PAUSE);
			}
			break;
		case 0:
			PluginInfo.applyStatus(PluginStatus.DOWNLOADING);
			break;
		default:
			break;
		}
		return false;
	}

}
