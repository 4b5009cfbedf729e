package com.obletec.bplusc.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * Rows of the read mode dialog: one TextView per entry of readModeItems, the current one
 * highlighted.
 */
final class ReadModeAdapter extends BaseAdapter {
	final SettingsView owner;

	ReadModeAdapter(SettingsView paramSettingsView) {
		owner = paramSettingsView;
	}

	public final int getCount() {
		return owner.readModeItems.size();
	}

	public final Object getItem(int position) {
		return owner.readModeItems.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		return SettingsView.createItemView(owner,
				(HashMap) owner.readModeItems.get(position), position == owner.readModeIndex);
	}
}
