/*
 * Applies download progress messages to the rows of TTSManagement, finding each row in pluginViews
 * by the item's iconUrl. Delete requests clear the cached record and return true. Otherwise
 * progress, size and path are copied into the row's tagged data and the row status is set from the
 * download state, with false returned in every such case.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;

/**
 * 管理页消息处理器
 * 
 */
final class TTSPluginHandler implements Handler.Callback {

	@Override
	public final boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		DownloadItem downItem = (DownloadItem) bundle.getSerializable("plugin_down_data");
		downloadContent dc = (downloadContent) bundle.getSerializable("download");
		if (dc.getRequestMsgType() == DownloadType.DOWNLOAD_PLUGIN_DELETE) {
			// 当下载逻辑删除时，要删除插件下载缓存记录
			AppInfo.deletePlugin(downItem.iconUrl);
			return true;
		}
		if (TTSManagement.pluginViews == null) {
			return false;
		}
		RelativeLayout pluginView = (RelativeLayout) TTSManagement.pluginViews.get(downItem.iconUrl);
		if (pluginView == null ) {
			return false;
		}
		
		PluginInfoData pluginData = (PluginInfoData) pluginView.getTag();
		pluginData.progress = String.valueOf(downItem.downloadProgress);
		pluginData.totalSize = downItem.categoryName;
		pluginData.filePath  = downItem.summary;
		switch (downItem.downloadState) {
		// State 3 maps to USING for every plugin type, where PluginInfoHandler picks CAN_INSTALL
		// for non-zip plugins.
		case 3:
			TTSManagement.updateItemStatus(pluginView, PluginStatus.USING);
			break;
		case 4:
			TTSManagement.updateItemStatus(pluginView, PluginStatus.PAUSE);
			break;
		case 1:
			// A row still in CAN_DOWNLOAD keeps that state rather than showing as paused.
			if (pluginData.status != PluginStatus.CAN_DOWNLOAD) {
				TTSManagement.updateItemStatus(pluginView, PluginStatus.PAUSE);
			}
			break;
		case 0:
			TTSManagement.updateItemStatus(pluginView, PluginStatus.DOWNLOADING);
			break;
		default:
			break;
		}
		return false;
	}

}
