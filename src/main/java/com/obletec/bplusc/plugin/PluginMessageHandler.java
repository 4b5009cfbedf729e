/*
 * Handles the results of the plugin list request for a PluginInfo screen, choosing the action from
 * msg.arg1. Code 0 carries the fetched list in msg.obj; that list replaces the owner's pluginList,
 * and the display is then refreshed. Code 7071 raises a session-error dialog, whose resend
 * callback repeats the list request.
 */
package com.obletec.bplusc.plugin;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.util.ArrayList;
import java.util.List;

final class PluginMessageHandler extends Handler
{
    final PluginInfo owner;
    
    PluginMessageHandler(PluginInfo owner)
    {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Other arg1 values are ignored.
        switch (msg.arg1)
        {
        case 0:
            owner.pluginList = (ArrayList)msg.obj;
            PluginInfo.updatePluginList(owner);
            
            if (PluginInfo.sharedCache != null && owner.pluginData != null){
                for (PluginInfoData data : (List<PluginInfoData>) owner.pluginList){
                    data.pluginId.startsWith(owner.pluginData.pluginId);
                }
            }
            break;
        
        case 7071:
            // The error dialog is built only when dismissDialogs returns false.
            if (!ErrorDialogHelper.dismissDialogs(owner))
            {
                new ErrorDialogHelper(owner).handleSessionError("7071", new DownloadResendCallback(this));
            }
            break;
        }
    }
}
