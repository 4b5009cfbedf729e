package com.obletec.bplusc.plugin;

import android.view.View;

/**
 * Back button of the voice-pack screen: closes it.
 */
final class TTSPluginBackListener implements View.OnClickListener
{
    private final TTSManagement management;

    TTSPluginBackListener(TTSManagement management)
    {
        this.management = management;
    }

    @Override
    public void onClick(View v)
    {
        management.finish();
    }
}
