package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the online article when a login or logout asks the web pages to refresh
 * (WEB_VIEW_REFRESH_ACTION), so the page is fetched again with the new token.
 */
final class RefreshReceiver extends BroadcastReceiver
{
    private final MnPaperReader reader;

    RefreshReceiver(MnPaperReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (reader.url != null)
        {
            reader.reloadPage();
        }
    }
}
