package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solritra.client.R;

import java.util.List;

/**
 * Receives the plugin list (getPluginList, what 93): on success it keeps the list and starts the
 * download the user chose while it was loading.
 */
final class TTSPluginLoaderHandler extends Handler
{
    private final TTSManagement management;

    TTSPluginLoaderHandler(TTSManagement management)
    {
        this.management = management;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what != 93)
        {
            return;
        }
        if (msg.arg1 == 0 && msg.obj != null)
        {
            management.pluginList = (List) msg.obj;
            management.startPendingDownloads();
        }
        else if (management.pendingItem != null)
        {
            TTSManagement.updateItemStatus(management.pendingItem, PluginStatus.CAN_DOWNLOAD);
            management.pendingItem = null;
            Toast.makeText(management, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
    }
}
