package com.obletec.bplusc.plugin.model;

import android.content.Context;

import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginStatus;
import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.plugin.PluginUtils;
import com.solritra.client.R;

/**
 * The male voice pack (0401) of the local speech engine: a zip unzipped into
 * PluginPaths.ttsDir + "Male/"; usable once its voice resource is there.
 */
public final class Plugin0401 extends AbsPluginBuilder
{
    @Override
    public PluginInfoData build(Context context)
    {
        PluginInfoData data = new PluginInfoData();
        data.pluginId = "0401";
        data.name = context.getString(R.string.tts_voice_male);
        data.count = R.string.tts_voice_male;
        data.iconResId = R.drawable.setting_tts_icon;
        data.type = PluginType.ZIP_PLUG_IN;
        data.savePath = PluginPaths.ttsDir + "Male/";
        data.filePath = PluginPaths.pluginDir + "0401.zip";
        data.sizeText = "";
        data.progress = "0.0";
        data.totalSize = "0";
        data.status = PluginUtils.isPrimaryPluginPresent() ? PluginStatus.CAN_USE : PluginStatus.CAN_DOWNLOAD;
        return data;
    }
}
