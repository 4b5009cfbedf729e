/*
 * Handles the confirm button of the share prompt shown after a type 6 publish. It trims the
 * comment to 100 characters, shows the loading dialog and sends a ShareContentWiboPresenter
 * request whose reply goes to the comment page's handler.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.ShareContentWiboPresenter;

/**
 * 书评分享第三方平台
 * 
 */
final class CommentShareClickListener implements View.OnClickListener {
    /** 书评发表Handler **/
    final CommentIssueHandler handler;
    /** 提示信息 **/
    private final AlertDialog2 dialog;

    /**
     * 构造方法
     * 
     * @param handler
     *            书评发表Handler
     * @param dialog
     *            提示信息
     */
    CommentShareClickListener(CommentIssueHandler handler, AlertDialog2 dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // The cut writes back into commentIssue.content, so a 250-character comment is sent as its
        // first 100 characters, with the same contentID and weiboList as the prompt used.
        if (handler.commentIssue.content.length() >= 100) {
            handler.commentIssue.content = handler.commentIssue.content.substring(0, 100);
        }
        handler.commentIssue.showLoadingDialog();
        ShareContentWiboPresenter se = new ShareContentWiboPresenter(CommentIssue.instance, handler.commentIssue.handler);
        Bundle bundle = new Bundle();
        bundle.putString("contentID", handler.commentIssue.contentId);
        bundle.putString("content", handler.commentIssue.content);
        bundle.putString("weiboList", handler.commentIssue.placeholder);
        se.sendRequestWithBundle(bundle);
    }
}
