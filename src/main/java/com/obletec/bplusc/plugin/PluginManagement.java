/*
 * Shows the plugin management screen by setting its layout after the base activity's setup, with
 * no logic of its own.
 */
package com.obletec.bplusc.plugin;

import android.os.Bundle;

import com.obletec.bplusc.app.CMActivity;
import com.solritra.client.R;

/**
 * 插件管理界面
 */
public class PluginManagement extends CMActivity {
    
    /* (non-Javadoc)
     * @see com.obletec.bplusc.app.CMActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_management);
    }
}
