/*
 * Toggles the MMS switch in the settings view when isMmsAvailable returns true, flipping mmsState
 * and redrawing its icon. Otherwise it shows a short toast with the SMS permission denial text.
 */
package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.Toast;

import com.solritra.client.R;

/**
 * Listener for the toggle that needs the SMS permission. 
 */
final class SmsPermissionClickListener implements View.OnClickListener {
	final SettingsView owner;

	SmsPermissionClickListener(SettingsView paramSettingsView) {
		owner = paramSettingsView;
	}

	public final void onClick(View paramView) {
		if (owner.isMmsAvailable()) {
			owner.mmsState = !owner.mmsState;
			owner.setMmsSwitchIcon(owner.mmsState);
		}
		else {
			Toast.makeText(owner.context, owner.context.getResources().getString(R.string.READ_SMS_permission_denial), 0).show();
		}
	}
}
