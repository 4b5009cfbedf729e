package com.obletec.bplusc.settings;

import com.obletec.bplusc.login.LoginCallback2;

/**
 * Login callback that checks for a new version once logged in.
 */
final class UpdateTypeRequest extends LoginCallback2 {
	final SettingsView owner;

	UpdateTypeRequest(SettingsView paramSettingsView) {
		owner = paramSettingsView;
	}

	public final void execute() {
		owner.checkUpdatePresenter.sendRequestWithBundle(null);
	}
}
