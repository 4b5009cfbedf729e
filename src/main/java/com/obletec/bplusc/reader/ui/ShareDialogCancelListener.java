/*
 * Cancel-button handler for an AlertDialog2 over ShareWeiboActivity. It only dismisses the dialog
 * and leaves the activity open.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class ShareDialogCancelListener implements View.OnClickListener {
	
	private final AlertDialog2 dialog;
	
	final ShareWeiboActivity activity;

	ShareDialogCancelListener(ShareWeiboActivity activity,
			AlertDialog2 dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
