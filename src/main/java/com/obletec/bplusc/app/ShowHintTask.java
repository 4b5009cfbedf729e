/*
 * Runnable posted by LoadingDialog.onStart that starts that dialog's loading animation when the
 * view's queue runs it.
 */
package com.obletec.bplusc.app;

final class ShowHintTask implements Runnable {
	
	final LoadingDialog dialog;
	
	ShowHintTask(LoadingDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void run() {
		dialog.animView.startLoading();
	}
}
