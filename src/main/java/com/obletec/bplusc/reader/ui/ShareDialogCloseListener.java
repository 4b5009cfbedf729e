/*
 * Button handler for an AlertDialog2 over ShareWeiboActivity that dismisses the dialog and then
 * finishes the activity.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class ShareDialogCloseListener implements View.OnClickListener {
	
	private final AlertDialog2 dialog;
	
	final ShareWeiboActivity activity;

	ShareDialogCloseListener(ShareWeiboActivity activity,
			AlertDialog2 dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
    public final void onClick(View v) {
        // The dialog is dismissed before finish so that it does not outlive the activity's window.
        dialog.dismiss();
        activity.finish();
    }
}
