/*
 * Applies the value typed into SettingVersionContent's edit dialog when OK is pressed. The dialog
 * closes first. A type value other than "true" or "false" is rejected with a long toast, and an
 * unchanged value is ignored. Any other change is written into the in-memory row, marked as
 * changed and shown in the tapped list item.
 */
package com.obletec.bplusc.settings;

import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.solritra.client.R;

final class VersionConfirmListener implements View.OnClickListener {
	final VersionItemClickListener parent;
	private final AlertDialog2 dialog;

	VersionConfirmListener(VersionItemClickListener paramVersionItemClickListener, AlertDialog2 paramAlertDialog2) {
		parent = paramVersionItemClickListener;
		dialog = paramAlertDialog2;
	}

	public final void onClick(View paramView) {
		dialog.dismiss();
		String str = parent.owner.editMessage.getText().toString();
		if ((parent.owner.fieldKey.equals("type")) && (!str.equals("true")) && (!str.equals("false")))
			Toast.makeText(parent.owner, parent.owner.getString(R.string.error_format), 1).show();
		else if (!str.equals(parent.owner.originalValue)) {
			parent.owner.changed = true;
			// type is stored as a number, with "true" becoming 0 and "false" becoming 1, the same
			// mapping SettingVersionContent uses to display it.
			if (parent.owner.fieldKey.equals("type")) {
				if (str.equals("false"))
					((ContentValues) SettingVersionContent.contentValuesList.get(parent.owner.position)).put(parent.owner.fieldKey, Integer.valueOf(1));
				else if (str.equals("true"))
					((ContentValues) SettingVersionContent.contentValuesList.get(parent.owner.position)).put(parent.owner.fieldKey, Integer.valueOf(0));
			} else {
				((ContentValues) SettingVersionContent.contentValuesList.get(parent.owner.position)).put(parent.owner.fieldKey, str);
			}
			parent.owner.contentView.setText(str);
		}
	}
}
