/*
 * Cancelling dismisses the progress dialog held statically by SMS_wakeup first, then tells the
 * DialogListener it was dismissed.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.view.Cancelable;

final class DialogCallback implements Cancelable {
	private final DialogListener callback;

	DialogCallback(DialogListener callback) {
		this.callback = callback;
	}

	@Override
	public final void cancel() {
		SMS_wakeup.progressDialog.dismiss();
		callback.onDismissed();
	}
}
