/*
 * Submit handler for the CommentIssue screen: it stores the trimmed input text in owner.content,
 * then either shows the loading dialog and sends the request, or warns that the text is empty.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;
import android.widget.Toast;

import com.solritra.client.R;

final class CommentSubmitListener implements View.OnClickListener {
	
    final CommentIssue owner;

    CommentSubmitListener(CommentIssue activity) {
        owner = activity;
    }

	@Override
    public final void onClick(View v) {
        owner.content = owner.commentInput.getText().toString().trim();
        if (owner.content != null && !owner.content.equals("")) {
            owner.showLoadingDialog();
            owner.sendRequest();
        } else if (owner.contentId == null) {
            Toast.makeText(owner, R.string.feedback_not_empty, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner, R.string.comment_issue_not_empty, Toast.LENGTH_SHORT).show();
        }
    }
}
