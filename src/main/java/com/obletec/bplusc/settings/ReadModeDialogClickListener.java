/*
 * Reads owner.readModeDialog at click time, so the dialog only has to exist before the first
 * click.
 */
package com.obletec.bplusc.settings;

import android.view.View;

/**
 * Opens the read mode dialog.
 */
final class ReadModeDialogClickListener implements View.OnClickListener {
	final SettingsView owner;

	ReadModeDialogClickListener(SettingsView paramSettingsView) {
		owner = paramSettingsView;
	}

	public final void onClick(View paramView) {
		owner.readModeDialog.show();
	}
}
