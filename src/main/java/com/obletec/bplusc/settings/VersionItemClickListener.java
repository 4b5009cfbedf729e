package com.obletec.bplusc.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.solritra.client.R;

/**
 * Listens to event when clicking on item of contentListView in SettingVersionContent. Following operations will be
 * executed when clicking on certain item: Pop up alert view for inputting new value of the item; 
 * change fieldKey according to the type of current selected item.
 * 
 */
final class VersionItemClickListener implements AdapterView.OnItemClickListener {
	final SettingVersionContent owner;

	VersionItemClickListener(SettingVersionContent paramSettingVersionContent) {
		owner = paramSettingVersionContent;
	}

	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		// A new alert view is inflated on each click and kept on the owner, so the confirm
		// listener reads the input from this view.
		owner.alertView = LayoutInflater.from(owner).inflate(R.layout.alert_view, null);

		owner.editMessage = ((EditText) owner.alertView.findViewById(R.id.edit_message));
		owner.titleView = ((TextView) paramView.findViewById(R.id.content_title));
		owner.contentView = ((TextView) paramView.findViewById(R.id.content_message));

		// The current row text is kept, so confirming unchanged text leaves changed unset.
		owner.originalValue = owner.contentView.getText().toString();
		owner.editMessage.setText(owner.originalValue);
		// Puts the cursor at the end of the prefilled text.
		owner.editMessage.setSelection(owner.originalValue.length());

		// Positions follow the row order in SettingVersionContent. Any other position keeps the
		// previous fieldKey.
		switch (paramInt) {
		case 0:
			owner.fieldKey = "type";
			break;
		case 1:
			owner.fieldKey = "address";
			break;
		case 2:
			owner.fieldKey = "drm_address";
			break;
		case 3:
			owner.fieldKey = "number";
		}

		AlertDialog2 localAlertDialog = new AlertDialog2(owner, 1);
		localAlertDialog.setMessage(owner.titleView.getText().toString()).setContent(owner.alertView)
				.setOkButton(owner.getString(R.string.button_confirm), new VersionConfirmListener(this, localAlertDialog)).show();
	}
}
