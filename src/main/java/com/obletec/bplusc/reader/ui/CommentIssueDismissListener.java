/*
 * Click handler for an AlertDialog2 button that only dismisses that dialog, keeping a reference to
 * the CommentIssue screen it belongs to.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class CommentIssueDismissListener implements View.OnClickListener {
	
	private final AlertDialog2 dialog;
	
	final CommentIssue owner;

	CommentIssueDismissListener(CommentIssue owner, AlertDialog2 dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
