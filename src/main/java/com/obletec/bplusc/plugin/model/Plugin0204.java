/*
 * Builds the office plugin's descriptor through a shared APK helper that Plugin0203 also calls.
 * The helper decides installation by asking the package manager for the package name.
 */
package com.obletec.bplusc.plugin.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obletec.bplusc.plugin.PluginStatus;
import com.obletec.bplusc.plugin.PluginType;
import com.solritra.client.R;

/**
 * The office documents plugin, an APK.
 */
public class Plugin0204 extends AbsPluginBuilder {

    @Override
    public PluginInfoData build(Context context) {
        return apk(context, "0204", R.string.plugin_name_office, "com.solritra.client.plugin.office");
    }

    /** An APK plugin, in use when its package is installed. */
    static PluginInfoData apk(Context context, String id, int name, String packageName) {
        PluginInfoData data = new PluginInfoData();
        data.pluginId = id;
        data.name = context.getString(name);
        data.type = PluginType.APK_PLUG_IN;
        data.packageName = packageName;
        try {
            // The return value is ignored; only whether NameNotFoundException is thrown matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            data.inUse = true;
        } catch (PackageManager.NameNotFoundException e) {
            data.inUse = false;
        }
        // An installed APK plugin is CAN_USE, unlike the zip video plugin, which is USING.
        data.status = data.inUse ? PluginStatus.CAN_USE : PluginStatus.CAN_DOWNLOAD;
        return data;
    }
}
