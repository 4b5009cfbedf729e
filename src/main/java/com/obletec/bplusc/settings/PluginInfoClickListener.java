/*
 * Opens the PluginInfo screen from the settings view's activity on each click, passing a fixed id
 * string under the PLUGIN_ID_TAG extra.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.PluginInfo;

/**
 * Listener for plugin info click.
 * 
 */
final class PluginInfoClickListener implements View.OnClickListener {
  final SettingsView owner;

  PluginInfoClickListener(SettingsView paramSettingsView) {
    owner = paramSettingsView;
  }

  public final void onClick(View paramView) {
    Intent localIntent = new Intent(owner.activity, PluginInfo.class);
    localIntent.putExtra("PLUGIN_ID_TAG", "0202");
    owner.activity.startActivity(localIntent);
  }
}
