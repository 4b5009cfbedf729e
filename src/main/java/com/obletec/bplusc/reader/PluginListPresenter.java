/*
 * Presenter that requests the plugin list and, on success, picks the first plugin whose id starts
 * with the requested id. It tags that plugin with the requested type and posts it to the handler.
 * The list is loaded from the cache path, not from the result text, and when no plugin matches a
 * cannot-download toast is shown.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.presenter.parser.PluginDataRepository;
import com.solritra.client.R;

import java.util.Iterator;
import java.util.List;

public final class PluginListPresenter extends AbsPresenter
{
    private String pluginId;
    private PluginType pluginType;

    public PluginListPresenter(Context context, Handler handler, String pluginId, PluginType pluginType)
    {
        super(context, handler);
        this.pluginId = pluginId;
        this.pluginType = pluginType;
    }

    @Override
    public final void onResult(String result, Bundle bundle)
    {
        // A null result does nothing; otherwise it must parse as an integer, and only 0 loads the
        // list.
        if(result != null)
        {
            String cachePath = getCachePath();
            if (Integer.parseInt(result) == 0)
            {
                List pluginList = PluginDataRepository.load(cachePath);
                PluginInfoData pluginInfoData = null;
                for(Iterator iterator = pluginList.iterator(); iterator.hasNext();)
                {
                    pluginInfoData = (PluginInfoData)iterator.next();
                    // Prefix match, so requesting "12" accepts "123"; the first match in list
                    // order wins.
                    if(pluginInfoData.pluginId.startsWith(pluginId))
                    {
                        break;
                    }
                    // Cleared on each miss, so running out of items without a match leaves null
                    // rather than the last item.
                    pluginInfoData = null;
                }
                if(pluginInfoData != null)
                {
                    // The type passed to the constructor replaces the loaded one, so the receiving
                    // handler sees the caller's type.
                    pluginInfoData.type = pluginType;
                    Message msg = new Message();
                    msg.obj = pluginInfoData;
                    handler.sendMessage(msg);
                }
                else
                {
                    Toast.makeText(context, R.string.plug_in_cant_download_tip, 0).show();
                }
            }
        }
    }

    @Override
    protected final String getRequestName()
    {
        return "getPluginList";
    }
}
