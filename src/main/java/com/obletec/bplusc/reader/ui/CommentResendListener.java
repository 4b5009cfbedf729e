/*
 * Callback given to the session-error dialog. After a login on the same account it shows the
 * loading dialog and reruns the comment page's request; for a different account it does nothing,
 * leaving the page as it is.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 书评重发回调事件
 * 
 */
final class CommentResendListener implements LoginCallback {
    /** 书评发表页面Handler **/
    final CommentIssueHandler handler;

    /**
     * 构造方法
     * 
     * @param handler
     *            书评发表页面Handler
     */
    CommentResendListener(CommentIssueHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void resendRequest(boolean isSameAccount) {
        if (isSameAccount) {
            handler.commentIssue.showLoadingDialog();
            handler.commentIssue.sendRequest();
        }
    }
}
