/*
 * Builds the PDF descriptor through the APK helper in Plugin0204, so its status follows that
 * package check.
 */
package com.obletec.bplusc.plugin.model;

import android.content.Context;

import com.solritra.client.R;

/**
 * The PDF reader plugin, an APK.
 */
public class Plugin0203 extends AbsPluginBuilder {

    @Override
    public PluginInfoData build(Context context) {
        return Plugin0204.apk(context, "0203", R.string.plugin_name_pdf, "com.solritra.client.plugin.pdf");
    }
}
