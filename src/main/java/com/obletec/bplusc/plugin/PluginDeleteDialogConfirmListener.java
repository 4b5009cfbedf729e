/*
 * Confirm-button handler that dismisses the dialog and passes its pluginId to onVoiceCodeSelected
 * on a MnPaperReader. That reader is either the hosting activity or, when the host is
 * TTSManagement, the shared instance after that activity finishes.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

import com.obletec.bplusc.reader.paper.MnPaperReader;

/**
 * 提示确认框点击事件
 * 
 */
final class PluginDeleteDialogConfirmListener implements View.OnClickListener {

	final PluginDeleteDialog dialog;

	PluginDeleteDialogConfirmListener(PluginDeleteDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		// Any other host activity gets only the dismiss.
		if (dialog.getActivity() instanceof MnPaperReader) {
			((MnPaperReader)dialog.getActivity()).onVoiceCodeSelected(dialog.pluginId);
		} else if (dialog.getActivity() instanceof TTSManagement) {
			dialog.getActivity().finish();
			if (MnPaperReader.getInstance() != null) {
				MnPaperReader.getInstance().onVoiceCodeSelected(dialog.pluginId);
			}
		}
	}
}
