/*
 * Builds a themed, title-less dialog that asks the user to confirm removing a plugin. The type
 * given to the constructor is also stored in the fragment arguments, so it survives when the
 * fragment is rebuilt. onCreateDialog reads the type back, attaches ConfirmDeleteListener and
 * CancelDeleteListener to the two buttons, and picks the message text from the type. Confirming
 * hands the same type to the hosting activity through PluginActionListener.
 */
package com.obletec.bplusc.plugin;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

public final class DeletePluginDialog extends android.support.v4.app.DialogFragment {

	/**
	 * Passed unchanged to onPluginAction when the user confirms.
	 */
	int dialogType;

	/**
	 * Used when the fragment is rebuilt; onCreateDialog then reads dialogType back from the
	 * arguments.
	 */
	public DeletePluginDialog(){
		
	}
	public DeletePluginDialog(int dialogType) {
		this.dialogType = dialogType;
		Bundle args = new Bundle();
		args.putInt("dialogType", dialogType);
		setArguments(args);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments take priority over the field, because a rebuilt fragment runs only the
		// no-argument constructor and the field is then 0.
		dialogType = getArguments() != null ? getArguments().getInt("dialogType") : dialogType;
		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.delete_plugin_dialog);
		
		((TextView)dialog.findViewById(R.id.delete_plugin_title)).setTextColor(
				ThemeHelper.getThemeColor(R.color.white));
		
		// 确定删除
		Button confirm = (Button) dialog.findViewById(R.id.confirm_delete);
		confirm.setBackgroundDrawable(ThemeHelper.getThemeDrawable(
				R.drawable.btn_blue_style));
		confirm.setTextColor(ThemeHelper.getThemeColor(R.color.white));
		// Each listener gets this fragment so that it can dismiss it and reach the activity.
		confirm.setOnClickListener(new ConfirmDeleteListener(this));

		// 取消删除
		Button cancel = (Button) dialog.findViewById(R.id.cancel_delete);
		cancel.setBackgroundDrawable(ThemeHelper.getThemeDrawable(
				R.drawable.btn_white_style));
		cancel.setTextColor(ThemeHelper.getThemeColor(R.color.gray_text));
		cancel.setOnClickListener(new CancelDeleteListener(this));

		// 显示删除类型
		TextView text = (TextView) dialog.findViewById(R.id.delete_confirm_textview);
		// A type of 1 shows the setup-file message and 2 shows the uninstall message; any other
		// value leaves the text as the layout defines it.
		switch (dialogType) {
		case 1: // 删除类型为删除压缩文件
			text.setText(R.string.plug_in_manage_delete_setup_file);
			break;
		case 2: // 删除类型为卸载文件
			text.setText(R.string.plug_in_manage_uninstall_content);
			break;
		}

		return dialog;
	}
	
}
