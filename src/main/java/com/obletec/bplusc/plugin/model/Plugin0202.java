/*
 * Builds the video plugin's descriptor with a fixed unzip folder; its status comes from whether
 * the video plugin is already installed.
 */
package com.obletec.bplusc.plugin.model;

import android.content.Context;

import com.obletec.bplusc.plugin.PluginStatus;
import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.plugin.PluginUtils;
import com.solritra.client.R;

/**
 * The video player plugin: a zip unzipped into the app's Plugins folder.
 */
public class Plugin0202 extends AbsPluginBuilder {

    @Override
    public PluginInfoData build(Context context) {
        PluginInfoData data = new PluginInfoData();
        data.pluginId = "0202";
        data.name = context.getString(R.string.plugin_name_video);
        data.type = PluginType.ZIP_PLUG_IN;
        data.savePath = "/data/data/com.solritra.client/Plugins/video/";
        data.inUse = PluginUtils.isVideoPluginInstalled();
        // An installed zip plugin is marked USING; otherwise it is marked CAN_DOWNLOAD.
        data.status = data.inUse ? PluginStatus.USING : PluginStatus.CAN_DOWNLOAD;
        return data;
    }
}
