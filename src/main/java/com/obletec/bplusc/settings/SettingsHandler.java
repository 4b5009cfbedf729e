/*
 * Handler bound to a SettingsView; it does not override handleMessage, so messages sent to it are
 * handled by the default empty method.
 */
package com.obletec.bplusc.settings;

import android.os.Handler;

final class SettingsHandler extends Handler
{

    SettingsHandler(SettingsView paramSettingsView)
    {
        owner = paramSettingsView;
    }

    final SettingsView owner;
}
