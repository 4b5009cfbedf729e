package com.obletec.bplusc.help;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

final class TagDialogConfirmListener implements View.OnClickListener {

	final TagNumDialog owner;
	private final AlertDialog2 dialog;

	/**
	 * onClick casts what owner.getActivity() returns to HelpAbout, so it must be one, or the click throws
	 * ClassCastException.
	 */
	TagDialogConfirmListener(TagNumDialog tagNumDialog, AlertDialog2 alertDialog) {
		owner = tagNumDialog;
		dialog = alertDialog;
	}

	/**
	 * called when a view has been clicked
	 */
	@Override
	public final void onClick(View paramView) {
		/**
		 * 重置点击次数
		 */
		((HelpAbout) this.owner.getActivity()).resetClickCount();
		this.dialog.dismiss();
		this.dialog.release();
	}

}
