/*
 * Click handler for shuokeLogo on CommentIssue that flips contentChanged and clears the sending,
 * submitting and commentSent flags, showing those three logos in their unclick drawables. With the
 * sibling sina, tencent and renren listeners this keeps at most one share toggle set after any
 * click.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.solritra.client.R;

final class ShuokeShareToggleListener implements View.OnClickListener {
    
	final CommentIssue owner;

    ShuokeShareToggleListener(CommentIssue activity) {
        owner = activity;
    }

	@Override
    public final void onClick(View v) {
        owner.contentChanged = !owner.contentChanged;
        if (owner.contentChanged) {
            // When the toggle turns on, placeholder takes "1", the code ShareResultHandler reads
            // as shuoke in the bind list, and the hint gains the shuoke suffix. Turning it off
            // empties placeholder and restores the plain hint.
            owner.placeholder = "1";
            owner.shuokeLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_shuoke));
            owner.commentInput.setHint(owner.getString(R.string.comment_issue_hint) + 
                    owner.getString(R.string.comment_issue_shuoke_hint));
        } else {
            owner.placeholder = "";
            owner.shuokeLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_shuoke_unclick));
            owner.commentInput.setHint(owner.getString(R.string.comment_issue_hint));
        }
        owner.sinaLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_sina_unclick));
        owner.sending = false;
        owner.tencentLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_tencent_unclick));
        owner.submitting = false;
        owner.renrenLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_renren_unclick));
        owner.commentSent = false;
    }
}
