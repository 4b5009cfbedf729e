/*
 * Confirm-button handler for the dialog that ShareResultHandler shows on result 9006. It closes
 * the dialog and starts BSView, passing the share text, the platform list and the contentId as
 * extras.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.BSView;
import com.solritra.client.R;

final class ContinueShareListener implements View.OnClickListener {
	
	private final AlertDialog2 dialog;

    final ShareResultHandler owner;

    ContinueShareListener(ShareResultHandler handler, AlertDialog2 dialog) {
		owner = handler;
		this.dialog = dialog;
	}
    
	@Override
    public final void onClick(View v) {
        dialog.dismiss();
        // owner.owner is the ShareWeiboActivity behind the handler, and the text is read at click
        // time. Blank text falls back to the book name followed by share_wibo_hint.
        String conContent = owner.owner.contentEdit.getText().toString().trim();
        if (conContent.equals("")) {
            conContent = owner.owner.bookName + owner.owner.getString(R.string.share_wibo_hint);
        }

        Intent intent = new Intent(owner.owner, BSView.class);
        intent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
        intent.putExtra("WEIBO_LIST_TAG", owner.owner.weiboList);
        intent.putExtra("CONTENT_TAG", conContent);
        intent.putExtra("CONTENT_ID_TAG", owner.owner.contentId);
        intent.putExtra("BIND_FROM_TAG", "FROM_SHARE_TAG");
        owner.owner.startActivity(intent);
        
    }
}
