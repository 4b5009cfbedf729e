/*
 * Unlike the handler-based cancel listeners, it holds the CommentIssue page itself. Its click
 * dismisses the given prompt before finishing that page, so the dialog is closed before the
 * activity that owns it goes away.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * 点击关闭按钮事件
 * 
 */
final class CommentDialogCloseListener implements View.OnClickListener {
    /** 提示信息 **/
    private final AlertDialog2 dialog;
    /** 发表书评页面引用 **/
    final CommentIssue commentIssue;

    /**
     * 构造方法
     * 
     * @param commentIssue
     *            发表书评页面引用
     * @param dialog
     *            提示信息
     */
    CommentDialogCloseListener(CommentIssue commentIssue, AlertDialog2 dialog) {
        this.commentIssue = commentIssue;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        commentIssue.finish();
    }
}
