/*
 * Click handler for tencentLogo on CommentIssue that flips submitting and clears sending,
 * commentSent and contentChanged, showing those three logos in their unclick drawables. With the
 * sibling sina, renren and shuoke listeners this keeps at most one share toggle set after any
 * click.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.solritra.client.R;

final class TencentShareToggleListener implements View.OnClickListener {
    
    final CommentIssue owner;

    TencentShareToggleListener(CommentIssue activity) {
        owner = activity;
    }

	@Override
    public final void onClick(View v) {
        owner.submitting = !owner.submitting;
        if (owner.submitting) {
            // When the toggle turns on, placeholder takes "3", the code ShareResultHandler reads
            // as tencent in the bind list, and the hint gains the tencent suffix. Turning it off
            // empties placeholder and restores the plain hint.
            owner.placeholder = "3";
            owner.tencentLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_tencent));
            owner.commentInput.setHint(owner.getString(R.string.comment_issue_hint) + 
                    owner.getString(R.string.comment_issue_tencent_hint));
        } else {
            owner.placeholder = "";
            owner.tencentLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_tencent_unclick));
            owner.commentInput.setHint(owner.getString(R.string.comment_issue_hint));
        }
        owner.sinaLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_sina_unclick));
        owner.sending = false;
        owner.renrenLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_renren_unclick));
        owner.commentSent = false;
        owner.shuokeLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_shuoke_unclick));
        owner.contentChanged = false;
    }
}
