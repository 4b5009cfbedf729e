/*
 * One click runs two steps on the owning SettingsView in this order: clearing, then reading the
 * size text, so the label shows the size measured after clearing.
 */
package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.TextView;

/**
 * Clears the WebView cache and shows the size left.
 */
final class DeleteCacheClickListener implements View.OnClickListener {
	final SettingsView owner;
	private final TextView sizeText;

	DeleteCacheClickListener(SettingsView paramSettingsView, TextView sizeText) {
		owner = paramSettingsView;
		this.sizeText = sizeText;
	}

	public final void onClick(View paramView) {
		SettingsView.clearWebViewCache(owner);
		sizeText.setText(owner.getWebCacheSizeText());
	}
}
