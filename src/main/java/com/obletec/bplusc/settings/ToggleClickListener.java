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
		// The state is flipped first, then shown; it is saved with the other settings.
		owner.pushState = !owner.pushState;
		owner.setPushSwitchIcon(owner.pushState);
	}
}
