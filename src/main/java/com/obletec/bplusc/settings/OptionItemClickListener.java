/*
 * Opens SettingVersionContent for the tapped row of the version type list. The row index is passed
 * as the "position" extra, and that screen uses it to pick its entry in contentValuesList.
 */
package com.obletec.bplusc.settings;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class OptionItemClickListener implements AdapterView.OnItemClickListener {
	final OptionVersionType owner;

	OptionItemClickListener(OptionVersionType paramOptionVersionType) {
		owner = paramOptionVersionType;
	}

	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		Intent localIntent = new Intent(owner, SettingVersionContent.class);
		localIntent.putExtra("position", paramInt);
		owner.startActivity(localIntent);
	}
}
