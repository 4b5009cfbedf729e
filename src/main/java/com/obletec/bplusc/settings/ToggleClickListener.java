package com.obletec.bplusc.settings;

import android.view.View;

/**
 * Listener for open/close check box.
 *
 */
final class ToggleClickListener implements View.OnClickListener {
	final SettingsView owner;

	ToggleClickListener(SettingsView paramSettingsView) {
		owner = paramSettingsView;
	}

	public final void onClick(View paramView) {
		// The state is flipped first, then saved with the new value.
		owner.pushState = !owner.pushState;
		owner.saveAndClose(owner.pushState);
	}
}
