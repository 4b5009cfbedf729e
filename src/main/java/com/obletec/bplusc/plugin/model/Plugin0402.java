/*
 * Builds the female voice pack's descriptor. Its unzip folder and zip path are fixed under
 * PluginPaths, and its size and progress fields start empty. Its status depends only on whether
 * the secondary voice resource is present.
 */
package com.obletec.bplusc.plugin.model;

import android.content.Context;

import com.obletec.bplusc.plugin.PluginPaths;
import com.obletec.bplusc.plugin.PluginStatus;
import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.plugin.PluginUtils;
import com.solritra.client.R;

/**
 * The female voice pack (0402) of the local speech engine: a zip unzipped into
 * PluginPaths.ttsDir + "Female/"; usable once its voice resource is there.
 */
public final class Plugin0402 extends AbsPluginBuilder
{
    @Override
    public PluginInfoData build(Context context)
    {
        PluginInfoData data = new PluginInfoData();
        data.pluginId = "0402";
        data.name = context.getString(R.string.tts_voice_female);
        // count holds the same string resource as name, which opens the "download completed" text.
        data.count = R.string.tts_voice_female;
        data.iconResId = R.drawable.setting_tts_icon;
        data.type = PluginType.ZIP_PLUG_IN;
        data.savePath = PluginPaths.ttsDir + "Female/";
        data.filePath = PluginPaths.pluginDir + "0402.zip";
        data.sizeText = "";
        // Progress and total start at zero bytes until a download reports real figures.
        data.progress = "0.0";
        data.totalSize = "0";
        // CAN_USE as soon as the resource exists, whether or not the zip is still present.
        data.status = PluginUtils.isSecondaryPluginPresent() ? PluginStatus.CAN_USE : PluginStatus.CAN_DOWNLOAD;
        return data;
    }
}
