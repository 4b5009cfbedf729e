/*
 * Reads owner.fontSizeDialog at click time, so the dialog only has to exist before the first
 * click.
 */
package com.obletec.bplusc.settings;

import android.view.View;

/**
 * Opens the font size dialog.
 */
final class FontSizeDialogClickListener implements View.OnClickListener {
	final SettingsView owner;

	FontSizeDialogClickListener(SettingsView paramSettingsView) {
		owner = paramSettingsView;
	}

	public final void onClick(View paramView) {
		owner.fontSizeDialog.show();
	}
}
