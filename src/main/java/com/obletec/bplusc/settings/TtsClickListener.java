/*
 * Starts the TTSManagement activity from the settings view's activity on each click, passing no
 * extras.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.TTSManagement;

/**
 * Listener for TTS plugin click.
 *
 */
final class TtsClickListener implements View.OnClickListener {
	final SettingsView owner;

	TtsClickListener(SettingsView paramSettingsView) {
		owner = paramSettingsView;
	}

	public final void onClick(View paramView) {
		Intent localIntent = new Intent(owner.activity, TTSManagement.class);
		owner.activity.startActivity(localIntent);
	}
}
