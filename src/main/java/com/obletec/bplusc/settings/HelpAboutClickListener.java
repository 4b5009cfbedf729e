/*
 * Starts the HelpAbout activity from the settings view's activity on each click, passing no
 * extras.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.help.HelpAbout;

/**
 * Listener for user help click.
 *
 */
final class HelpAboutClickListener implements View.OnClickListener {
	final SettingsView owner;

	HelpAboutClickListener(SettingsView paramSettingsView) {
		owner = paramSettingsView;
	}

	public final void onClick(View paramView) {
		Intent localIntent = new Intent(owner.activity, HelpAbout.class);
		owner.activity.startActivity(localIntent);
	}
}
