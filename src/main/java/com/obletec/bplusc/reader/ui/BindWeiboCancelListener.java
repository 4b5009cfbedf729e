/*
 * Handles the cancel button of the platform-binding prompt that CommentIssueHandler shows for
 * share code 9006. It closes the dialog and then finishes the comment page, so declining to bind
 * also drops the share.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * 取消绑定第三方平台
 * 
 */
final class BindWeiboCancelListener implements View.OnClickListener {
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
    BindWeiboCancelListener(CommentIssueHandler handler, AlertDialog2 dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        handler.commentIssue.finish();
    }
}
