/*
 * Snaps the main screen's sliding panel to its current maximum offset when the dialog is
 * dismissed.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

final class PanelCallbackListener implements DialogListener {

	final MainScreen activity;

	PanelCallbackListener(MainScreen mainScreen) {
		this.activity = mainScreen;
	}

	public final void onDismissed() {
		this.activity.slidingLayout.snapToMax();
	}
}
