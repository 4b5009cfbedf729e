/*
 * Reacts to two app-scoped broadcasts for the settings view. A login success reloads the view. A
 * font level change copies the new level into both the current and the initial level, then
 * refreshes the font size controls.
 */
package com.obletec.bplusc.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FontLevelReceiver extends BroadcastReceiver {
  final SettingsView owner;

  FontLevelReceiver(SettingsView paramSettingsView) {
    owner = paramSettingsView;
  }

  public final void onReceive(Context paramContext, Intent paramIntent) {
    if ("AUTHENTICATE_SUCCESS_NEWSPAPER_ETcom.solritra.client".equals(paramIntent.getAction()))
      SettingsView.reload(owner);
    else if ("NOTIFY_FONTLEVEL_CHANGED_NEWSPAPER_ETcom.solritra.client".equals(paramIntent.getAction())) {
      // -1 is the default when the extra is missing, and such intents change nothing.
      int i = paramIntent.getIntExtra("fontLevel", -1);
      if (i != -1) {
    	owner.fontSizeLevel = i;
    	owner.initFontSizeLevel = i;
        owner.initFontSizeSetting();
      }
    }
  }
}
