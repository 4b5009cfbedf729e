package com.obletec.bplusc.plugin.model;

import com.obletec.bplusc.plugin.PluginStatus;
import com.obletec.bplusc.plugin.PluginType;

/**
 * One plugin: what its descriptor (Plugin<id>) says and what the plugin list and its download
 * report. Sizes and progress are byte counts as decimal strings.
 */
public class PluginInfoData {

    /** The plugin id, e.g. "0202"; list entries may carry a longer id that starts with it. */
    public String pluginId;

    public String name;

    public PluginType type;

    public PluginStatus status = PluginStatus.CAN_DOWNLOAD;

    public String downloadUrl;

    /** Where the plugin is unzipped. */
    public String savePath;

    /** The downloaded file. */
    public String filePath;

    public String fileName;

    /** The package of an APK plugin. */
    public String packageName;

    /** Bytes downloaded. */
    public String progress;

    /** Total bytes. */
    public String totalSize;

    /** Total bytes, as the voice download handler writes them. */
    public String category;

    public String sizeText;

    /** Installed and in use. */
    public boolean inUse;

    public int iconResId;

    /** The string resource that opens the "download completed" text. */
    public int count;

    public String version;
}
