/*
 * Finishes the CommentIssue activity when the close control is clicked, without touching any
 * dialog or pending request first.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * 点击关闭事件
 * 
 */
final class CommentCloseClickListener implements View.OnClickListener {
    /** 书评发表页面引用 **/
    final CommentIssue commentIssue;

    /**
     * 构造方法
     * 
     * @param commentIssue
     *            发表书评页面引用
     */
    CommentCloseClickListener(CommentIssue commentIssue) {
        this.commentIssue = commentIssue;
    }

    @Override
    public final void onClick(View v) {
        commentIssue.finish();
    }
}
