/*
 * Cancel-button handler for the 9006 confirmation dialog built in ShareResultHandler. It dismisses
 * the dialog and leaves the share screen open.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class ShareDialogDismissListener implements View.OnClickListener {
	
	private final AlertDialog2 dialog;
	
	final ShareResultHandler owner;

	ShareDialogDismissListener(ShareResultHandler handler, AlertDialog2 dialog) {
		owner = handler;
		this.dialog = dialog;
	}

	@Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
