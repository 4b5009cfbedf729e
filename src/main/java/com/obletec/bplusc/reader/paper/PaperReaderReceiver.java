/*
 * Broadcast receiver for the paper reader that handles two actions: plugin unzip completion and
 * connectivity change. When a plugin whose ID starts with "04" finishes, it refreshes the TTS
 * install hints and, if the reader is in front, shows a plugin dialog. On a connectivity change it
 * closes the loading dialog and may pause text-to-speech.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.plugin.PluginDeleteDialog;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.plugin.model.PluginInfoData;

final class PaperReaderReceiver extends BroadcastReceiver
{
    private final MnPaperReader reader;

    PaperReaderReceiver(MnPaperReader reader)
    {
        super();

        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();

        if ("PLUGIN_UNZIP_COMPLETED_NEWSPAPER_ETcom.solritra.client".equals(action)) {
            String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
            // Null plugin IDs, and IDs without the "04" prefix, are ignored.
            if (pluginId != null && pluginId.startsWith("04")) {
                if (reader.ttsMoreView != null) {
                    reader.ttsMoreView.updateInstallHints();
                }
                // The dialog is shown only when the reader is the current activity, because it
                // uses the reader's fragment manager.
                if (CMActivity.getCurrentActivity() instanceof MnPaperReader) {
                    try {
                        PluginInfoData pluginInfo = PluginUtils.createPluginInfoData(reader, pluginId);
                        PluginDeleteDialog deleteDialog = new PluginDeleteDialog(pluginInfo.count);
                        deleteDialog.setPluginId(pluginId);
                        deleteDialog.show(reader.getSupportFragmentManager(), "plugin");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The loading dialog is dismissed on every connectivity change, whether connected or
            // not.
            if (reader.loadingDialog != null) {
                reader.loadingDialog.dismiss();
            }
            ConnectivityManager connectivityManager =
                (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                // Speech is paused only on a change to the connected state, and only while online
                // voice is active, playing and not already paused by the user.
                if (reader.onlineVoice && reader.ttsActive && !reader.ttsPausedByUser) {
                    reader.pauseTts();
                }
            }
        }
    }
}
