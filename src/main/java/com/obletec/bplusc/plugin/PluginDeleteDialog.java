/*
 * Shows a themed, title-less dialog whose message joins the string resource held in count with a
 * fixed completion text, and carries a plugin id for its buttons. The close button only dismisses
 * it, while the confirm button hands the fragment to PluginDeleteDialogConfirmListener, which
 * reads pluginId. count and pluginId are written to the saved-state bundle and read back in
 * onCreateDialog, so both survive the fragment being re-created.
 */
package com.obletec.bplusc.plugin;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.MaskingButton;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

/**
 * 插件下载完成提示Dialog
 * 
 */
public final class PluginDeleteDialog extends android.support.v4.app.DialogFragment {
	private int count; // 提示文字开头的字符串资源ID

	String pluginId;

	public PluginDeleteDialog(int count) {
		this.count = count;
	}

	/**
	 * Empty constructor used when the framework re-creates the fragment; count and pluginId then
	 * come only from the saved bundle.
	 */
	public PluginDeleteDialog() {
	}

	public final void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("count", count);
		outState.putString("pluginId", pluginId);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// The current count is the fallback, so a bundle without the key keeps the value set
			// by the constructor.
			count = savedInstanceState.getInt("count", count);
			pluginId = savedInstanceState.getString("pluginId");
		}
		Dialog deleteDialog = new Dialog(getActivity(),R.style.dialog);
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteDialog.setContentView(R.layout.plugin_setuped_dialog);
		
		// Title
		TextView deleteTitle = (TextView) deleteDialog
				.findViewById(R.id.delete_plugin_title);
		deleteTitle.setTextColor(ThemeHelper.getThemeColor(R.color.white));

		MaskingButton closeBtn = (MaskingButton) deleteDialog
				.findViewById(R.id.close);
		closeBtn.setBackgroundDrawable(ThemeHelper
				.getThemeDrawable(R.drawable.local_dialog_close_btn));
		closeBtn.setPadding(0, 0, 0, 0);
		closeBtn.setOnClickListener(new PluginDeleteDialogCloseListener(this));
		
		Button deleteConfirmTextView = (Button) deleteDialog.findViewById(R.id.confirm_delete);
		deleteConfirmTextView.setBackgroundDrawable(ThemeHelper.getThemeDrawable(R.drawable.btn_blue_style));
		deleteConfirmTextView.setTextColor(ThemeHelper.getThemeColor(R.color.white));
		deleteConfirmTextView.setOnClickListener(new PluginDeleteDialogConfirmListener(this));
		
		TextView countView = (TextView)deleteDialog.findViewById(R.id.delete_confirm_textview);
		// count must hold a valid string resource id here, since getString resolves it directly.
		countView.setText(getString(count) + getString(R.string.plug_in_download_completed_text));
		deleteDialog.setCanceledOnTouchOutside(true);
		return deleteDialog;
	}

}
