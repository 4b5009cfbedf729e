/*
 * Handles the cancel button of the share prompt that CommentIssueHandler builds after a type 6
 * publish succeeds. It dismisses the dialog and finishes the comment page, so the published
 * comment is not shared.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * 书评取消分享第三方平台
 * 
 */
final class CommentShareCancelListener implements View.OnClickListener {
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
    CommentShareCancelListener(CommentIssueHandler handler, AlertDialog2 dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        handler.commentIssue.finish();
    }
}
