/*
 * Click handler for sinaLogo on CommentIssue that flips sending and clears submitting, commentSent
 * and contentChanged, showing those three logos in their unclick drawables. With the sibling
 * tencent, renren and shuoke listeners this keeps at most one share toggle set after any click.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.solritra.client.R;

final class SinaShareToggleListener implements View.OnClickListener {

    final CommentIssue owner;

    SinaShareToggleListener(CommentIssue activity) {
        owner = activity;
    }

    @Override
    public final void onClick(View v) {
        owner.sending = !owner.sending;
        if (owner.sending) {
            // When the toggle turns on, placeholder takes "2", the code ShareResultHandler reads
            // as sina in the bind list, and the hint gains the sina suffix. Turning it off empties
            // placeholder and restores the plain hint.
            owner.placeholder = "2";
            owner.sinaLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_sina));
            owner.commentInput.setHint(owner.getString(R.string.comment_issue_hint) + owner.getString(R.string.comment_issue_sina_hint));
        } else {
            owner.placeholder = "";
            owner.sinaLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_sina_unclick));
            owner.commentInput.setHint(owner.getString(R.string.comment_issue_hint));
        }
        owner.tencentLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_tencent_unclick));
        owner.submitting = false;
        owner.renrenLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_renren_unclick));
        owner.commentSent = false;
        owner.shuokeLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_shuoke_unclick));
        owner.contentChanged = false;
    }
}
