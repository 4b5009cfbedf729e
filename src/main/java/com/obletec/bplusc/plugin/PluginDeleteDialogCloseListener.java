/*
 * Click handler for the dialog's close button that dismisses the PluginDeleteDialog it was built
 * with and does nothing else.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

/**
 * 插件提示框关闭按钮
 * 
 */
final class PluginDeleteDialogCloseListener implements View.OnClickListener {

	final PluginDeleteDialog dialog;

	PluginDeleteDialogCloseListener(PluginDeleteDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
