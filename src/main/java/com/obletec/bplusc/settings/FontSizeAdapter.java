package com.obletec.bplusc.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * Rows of the font size dialog: one TextView per entry of fontSizeItems, the current one
 * highlighted.
 */
final class FontSizeAdapter extends BaseAdapter {
	final SettingsView owner;

	FontSizeAdapter(SettingsView paramSettingsView) {
		owner = paramSettingsView;
	}

	public final int getCount() {
		return owner.fontSizeItems.size();
	}

	public final Object getItem(int position) {
		return owner.fontSizeItems.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		return SettingsView.createItemView(owner,
				(HashMap) owner.fontSizeItems.get(position), position == owner.fontSizeIndex);
	}
}
