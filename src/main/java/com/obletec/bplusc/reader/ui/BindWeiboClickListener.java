/*
 * Handles the confirm button of the platform-binding prompt. It trims the pending comment to at
 * most 100 characters, passes it to the BSView page with the content id and the placeholder
 * platform list, and then finishes the comment page.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.BSView;

/**
 * 评论分享至第三方平台点击
 * 
 */
final class BindWeiboClickListener implements View.OnClickListener {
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
    BindWeiboClickListener(CommentIssueHandler handler, AlertDialog2 dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        // The cut is written back into commentIssue.content, so a 150-character comment is stored
        // and sent as its first 100 characters; at exactly 100 the substring equals the original.
        if (handler.commentIssue.content.length() >= 100) {
            handler.commentIssue.content = handler.commentIssue.content.substring(0, 100);
        }
        // 跳转到网页页面
        Intent intent = new Intent(handler.commentIssue, BSView.class);
        intent.putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG");
        intent.putExtra("WEIBO_LIST_TAG", handler.commentIssue.placeholder);
        intent.putExtra("CONTENT_TAG", handler.commentIssue.content);
        intent.putExtra("CONTENT_ID_TAG", handler.commentIssue.contentId);
        intent.putExtra("BIND_FROM_TAG", "FROM_COMMENT_TAG");
        handler.commentIssue.startActivity(intent);
        handler.commentIssue.finish();
    }
}
