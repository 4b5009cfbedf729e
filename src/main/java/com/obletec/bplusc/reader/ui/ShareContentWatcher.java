/*
 * Text watcher on ShareWeiboActivity's edit box that keeps the text length in owner.counter and
 * shows it in wordShareView as count/100.
 */
package com.obletec.bplusc.reader.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ShareContentWatcher implements TextWatcher {

    final ShareWeiboActivity owner;

    ShareContentWatcher(ShareWeiboActivity activity) {
        owner = activity;
    }

	@Override
    public final void afterTextChanged(Editable s) {
	    owner.wordShareView.setText(owner.counter + "/100");
    }

	@Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
	    owner.wordShareView.setText(owner.counter + "/100");
    }

	@Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
		// The length is taken from the whole edit text here and shown in afterTextChanged, so
		// after typing the label reads the new length, for example 42/100.
		if (owner.counter >= 0) {
			owner.counter = owner.contentEdit.getText().length();
		}
    }
}
