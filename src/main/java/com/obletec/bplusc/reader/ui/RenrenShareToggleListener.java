/*
 * Click handler for renrenLogo on CommentIssue that makes the share toggles behave like radio
 * buttons. It flips commentSent, then clears sending, submitting and contentChanged and shows the
 * other three logos in their unclick drawables. The sina, tencent and shuoke listeners do the same
 * for their own flags, so after any click at most one of the four flags is set.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

import com.solritra.client.R;

final class RenrenShareToggleListener implements View.OnClickListener {
    
    final CommentIssue owner;

    RenrenShareToggleListener(CommentIssue activity) {
        owner = activity;
    }

	@Override
    public final void onClick(View v) {
        owner.commentSent = !owner.commentSent;
        if (owner.commentSent) {
            // When the toggle turns on, placeholder takes "5", the code ShareResultHandler reads
            // as renren in the bind list, and the hint gains the renren suffix. Turning it off
            // empties placeholder and restores the plain hint.
            owner.placeholder = "5";
            owner.renrenLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_renren));
            owner.commentInput.setHint(owner.getString(R.string.comment_issue_hint)
                    + owner.getString(R.string.comment_issue_renren_hint));
        } else {
            owner.placeholder = "";
            owner.renrenLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_renren_unclick));
            owner.commentInput.setHint(owner.getString(R.string.comment_issue_hint));
        }
        owner.sinaLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_sina_unclick));
        owner.sending = false;
        owner.tencentLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_weibo_tencent_unclick));
        owner.submitting = false;
        owner.shuokeLogo.setBackgroundDrawable(owner.getResources().getDrawable(R.drawable.share_shuoke_unclick));
        owner.contentChanged = false;
    }
}
