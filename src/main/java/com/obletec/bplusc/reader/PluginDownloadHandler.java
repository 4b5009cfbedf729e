/*
 * Handler that receives the plugin record found by PluginListPresenter and, if storage has room,
 * starts the plugin download and shows a starting notification. It combines the received record,
 * which supplies the URL, with the owning dialog's pluginInfo, id, suffix and download handler,
 * which the confirm listener set beforehand.
 */
package com.obletec.bplusc.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadManager;

final class PluginDownloadHandler extends Handler
{

    final PluginDownloadDialog owner;

    PluginDownloadHandler(PluginDownloadDialog pluginDownloadDialog)
    {
        this.owner = pluginDownloadDialog;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        // When space runs short, hasEnoughSpace has already shown a toast, so the message is
        // dropped with no download.
        if (PluginDownloadDialog.hasEnoughSpace(owner))
        {
            PluginInfoData pluginInfoData = (PluginInfoData) msg.obj;

            DownloadItem downloadItem = new DownloadItem();
            // The item's position is the negated hash of the plugin id; for example, an id hashing
            // to 42 gives -42.
            downloadItem.position = -owner.pluginInfo.pluginId.hashCode();
            // Item fields carry plugin values: contentId holds the URL, iconUrl the plugin id,
            // imagePath the version as text and status the type's ordinal.
            downloadItem.contentId = pluginInfoData.downloadUrl;
            downloadItem.iconUrl = owner.pluginId;
            downloadItem.imagePath = String.valueOf(owner.pluginInfo.version);
            downloadItem.status = owner.pluginInfo.type.ordinal();

            // Progress is reported to the downloadHandler that the confirm listener set, and it
            // sets one only for zip and apk types.
            DownloadContentPresenter downloadPresenter = new DownloadContentPresenter(owner.activity, owner.downloadHandler, DownloadType.DOWNLOAD_PLUGIN);

            Bundle bundle = new Bundle();
            bundle.putString("url", pluginInfoData.downloadUrl);
            bundle.putString("download_id", owner.pluginId);
            bundle.putString("file_suffix", owner.fileSuffix);
            bundle.putSerializable("downloadData", downloadItem);
            bundle.putString("UNZIP_PATH", "/data/data/com.solritra.client/Plugins/");
            downloadPresenter.sendRequestWithBundle(bundle);

            // Shown right after the request is sent, using the same item and the starting state's
            // ordinal.
            RecentlyReadManager.showNotification(owner.activity, downloadItem,
                        DownloadState.DOWNLOAD_STARTING.ordinal(),
                        NotificationType.NOTIFICATION_DOWNLOAD_PLUGIN);
        }
    }
}
