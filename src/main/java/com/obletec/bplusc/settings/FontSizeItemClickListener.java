package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks a font size: highlights the row, takes its level and label, closes the dialog. The level
 * is saved with the other settings.
 */
final class FontSizeItemClickListener implements AdapterView.OnItemClickListener {
	final SettingsView owner;

	FontSizeItemClickListener(SettingsView paramSettingsView) {
		owner = paramSettingsView;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SettingsView.selectFontSizeItem(owner, position);
		Map.Entry entry = (Map.Entry) ((HashMap) owner.fontSizeItems.get(position)).entrySet().iterator().next();
		owner.fontSizeLevel = ((Integer) entry.getValue()).intValue();
		owner.fontSizeResultText.setText((String) entry.getKey());
		owner.fontSizeDialog.dismiss();
	}
}
