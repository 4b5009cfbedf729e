/*
 * Dialog fragment that asks whether to download a plugin and wires its buttons to the confirm and
 * cancel listeners. It holds the state those listeners and PluginDownloadHandler share: the
 * activity, plugin id, file suffix, plugin data and two handlers.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.util.StorageUtil;
import com.solritra.client.R;

public final class PluginDownloadDialog extends android.support.v4.app.DialogFragment
{
    Activity activity;
    String pluginId;
    String fileSuffix;
    PluginInfoData pluginInfo;
    Handler downloadHandler ;
    /**
     * Created along with the fragment, so presenter results posted during the confirm flow always
     * have a handler to reach.
     */
    Handler messageHandler = new PluginDownloadHandler(this);

    public PluginDownloadDialog(String pluginId)
    {
        this.pluginId = pluginId;
    }

    static boolean hasEnoughSpace(PluginDownloadDialog dialog)
    {
        // The minimum is 5 MiB (5 × 1024 × 1024 = 5,242,880 bytes) on phone storage and 20 MiB
        // otherwise; below it a toast is shown and false is returned.
        long minFreeSpace = StorageUtil.isPhoneStorage() ? 5 * 1024 * 1024 : 20 * 1024 * 1024;
        boolean enough;
        if (StorageUtil.getFreeSpace() < minFreeSpace)
        {
            Toast.makeText(dialog.activity, R.string.download_notenough_space, 0).show();
            enough = false;
        }
        else
        {
            enough = true;
        }
        return enough;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Captured here, before the confirm listener can run, because that listener reads this
        // field.
        activity = getActivity();
        AlertDialog2 dialog = new AlertDialog2(activity, 2);
        if(pluginId.equals("0202"))
        {
            dialog.setMessage(R.string.plug_in_video_download_confirm);
        }
        dialog.setOkButton(R.string.confirm_button, new PluginDownloadConfirmListener(this, dialog));
        dialog.setCancelButton(R.string.plug_in_manage_status_cancel, new VideoPlayConfirmListener(this, dialog));
        dialog.show();
        ReaderPreferences.resetSkinCount();

        return dialog;
    }

}
