package com.obletec.bplusc.help;

import android.app.Dialog;
import android.os.Bundle;

import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.solritra.client.R;

public final class TagNumDialog extends android.support.v4.app.DialogFragment {
	
	/**
	 * newInstance
	 * create the instance of the class supported by TagNumDialog
	 */
	public static TagNumDialog newInstance() {
		TagNumDialog dialog = new TagNumDialog();
		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// getCmCode (the channel id) must not return null, because toString() is called on the result below.
		String tagNum = AppInfo.getCmCode();

		AlertDialog2 dialog2 = new AlertDialog2(getActivity(), 1);

		// The confirm listener gets both this fragment and the dialog, so it can reset the click
		// count and dismiss the dialog.
		dialog2.showTitleText("TAG NUM: " + tagNum.toString() + "    ")
				.setOkButton(R.string.button_confirm,
						new TagDialogConfirmListener(this, dialog2));
		return dialog2;
	}
	
}
