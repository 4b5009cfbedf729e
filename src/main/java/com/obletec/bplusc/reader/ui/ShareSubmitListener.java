/*
 * Send-button handler for ShareWeiboActivity. It hides the soft keyboard, stores the trimmed text
 * in owner.content, fills in default text when that is blank, cuts it to 100 characters and then
 * calls ShareWeiboActivity.sendShareRequest.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solritra.client.R;

final class ShareSubmitListener implements View.OnClickListener {

    final ShareWeiboActivity owner;

    ShareSubmitListener(ShareWeiboActivity activity) {
        owner = activity;
    }

    @Override
    public final void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromInputMethod(owner.contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        owner.content = owner.contentEdit.getText().toString().trim();
        if (owner.content.equals("")) {
            // The default depends on style: style 1 uses share_service_hint and any other style
            // uses the book name, both followed by share_wibo_hint.
            if (owner.style == 1) {
                owner.content = owner.getString(R.string.share_service_hint) + owner.getString(R.string.share_wibo_hint);
            } else {
                owner.content = owner.bookName + owner.getString(R.string.share_wibo_hint);
            }
        }
        // Text of exactly 100 characters passes through unchanged. Text of 130 characters is cut
        // to its first 100, the same limit ShareContentWatcher shows as count/100.
        if (owner.content.length() >= 100) {
            owner.content = owner.content.substring(0, 100);
        }
        ShareWeiboActivity.sendShareRequest(owner);
    }
}
