package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks a read mode: highlights the row, takes its level and label, closes the dialog. The level
 * is saved with the other settings.
 */
final class ReadModeItemClickListener implements AdapterView.OnItemClickListener {
	final SettingsView owner;

	ReadModeItemClickListener(SettingsView paramSettingsView) {
		owner = paramSettingsView;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SettingsView.selectReadModeItem(owner, position);
		Map.Entry entry = (Map.Entry) ((HashMap) owner.readModeItems.get(position)).entrySet().iterator().next();
		owner.readModeLevel = ((Integer) entry.getValue()).intValue();
		owner.readModeResultText.setText((String) entry.getKey());
		owner.readModeDialog.dismiss();
	}
}
