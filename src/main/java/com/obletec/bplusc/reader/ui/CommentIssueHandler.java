/*
 * Turns request results for the comment page into UI: msg.what picks the request type and msg.arg1
 * carries the response code, which is compared as text. Session codes -1 and 7071 are handled
 * first for every type, with a login dialog whose CommentResendListener reruns the page's request.
 * Types 64, 6, 72 and 70 then each dismiss the loading dialog. Each one then finishes the page,
 * opens a share or bind prompt, or toasts the mapped error and leaves the page open for another
 * try.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

/**
 * 书评发表页面Handler
 * 
 */
final class CommentIssueHandler extends Handler {
    /** 书评发表页面引用 **/
    final CommentIssue commentIssue;

    /**
     * 构造方法
     * 
     * @param commentIssue
     *            书评发表页面引用
     */
    CommentIssueHandler(CommentIssue commentIssue) {
        this.commentIssue = commentIssue;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        ResponseData responseData = null;
        int rType = msg.what;
        // arg1 becomes its decimal text, so every code check below is a string comparison; for
        // example arg1 = 9006 becomes "9006".
        String respCode = String.valueOf(msg.arg1);

        // 消息类型为0时不处理
        // A result arriving after the page is destroyed (instance cleared in onDestroy) is
        // dropped too, since the branches below use CommentIssue.instance.
        if (rType == 0 || CommentIssue.instance == null) {
            return;
        }

        if (respCode != null) {
            // 重新登录后重发请求
            if (respCode.equalsIgnoreCase("-1") || respCode.equalsIgnoreCase("7071")) {
                // The loading dialog is cleared first. A new session-error dialog is built only
                // when ErrorDialogHelper.dismissDialogs returns false, and in both cases the
                // message ends here, so no type-specific branch runs for these codes.
                commentIssue.dismissLoadingDialog();
                boolean hasDialog = ErrorDialogHelper.dismissDialogs(CommentIssue.instance);
                if (!hasDialog) {
                    ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(CommentIssue.instance);
                    // The resend listener holds this handler. After a login on the same account it
                    // shows the loading dialog again and calls commentIssue.sendRequest().
                    CommentResendListener commentResendListener = new CommentResendListener(this);
                    errorDialogHelper.handleSessionError(respCode, commentResendListener);
                }
                return;

            }
            else if (respCode.equals("-2")) {
                // Code -2 only toasts its mapped text and returns, whatever the message type, and
                // the page stays open.
                commentIssue.dismissLoadingDialog();
                String message = ErrorMessages.getErrorMessage(respCode);
                Toast.makeText(CommentIssue.instance, message, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // From here respCode is none of -1, 7071 or -2; types other than 64, 6, 72 and 70 fall to
        // default and are ignored.
        switch (rType) {
        // 分享到微博
        case 64:
            // Share result: 0 toasts success and closes the page. 9006 asks whether to bind the
            // platform, where BindWeiboClickListener continues in BSView and
            // BindWeiboCancelListener closes the page. Any other code only toasts, leaving the
            // page open.
            commentIssue.dismissLoadingDialog();
            if (respCode.equalsIgnoreCase("0")) {
                Toast.makeText(CommentIssue.instance, R.string.sharewibo_success, Toast.LENGTH_SHORT).show();
                commentIssue.finish();
            } else if (respCode.equalsIgnoreCase("9006")) {
                AlertDialog2 dialog = new AlertDialog2(CommentIssue.instance, 2);
                StringBuilder inform = new StringBuilder(commentIssue.getString(R.string.platform_bind_affirm1));
                // The name from ShareWeiboActivity.getPlatformName for the placeholder sits
                // between the two fixed prompt fragments.
                inform.append(ShareWeiboActivity.getPlatformName(CommentIssue.instance, commentIssue.placeholder));
                inform.append(commentIssue.getString(R.string.platform_bind_affirm2));
                dialog.setMessage(inform.toString());
                dialog.setOkButton(R.string.button_confirm, new BindWeiboClickListener(this, dialog));
                dialog.setCancelButton(R.string.button_cancel, new BindWeiboCancelListener(this, dialog));
                dialog.show();
            } else {
                String message = ErrorMessages.getErrorMessage(respCode);
                // A message that is null, empty or the literal text "null" is not shown, so such
                // codes end with no feedback.
                if (message != null && !"".equals(message) && !"null".equalsIgnoreCase(message)) {
                    Toast.makeText(CommentIssue.instance, message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            break;
        // 添加书评
        case 6:
            // On success the page's placeholder decides the next step: a non-empty value offers to
            // share the new comment on the named platform, and an empty one toasts success and
            // finishes at once.
            commentIssue.dismissLoadingDialog();
            if (respCode != null && respCode.equalsIgnoreCase("0")) {
                try {
                    commentIssue.dismissLoadingDialog();
                    if (!"".equals(commentIssue.placeholder)) {
                        AlertDialog2 dialog = new AlertDialog2(CommentIssue.instance, 2);
                        StringBuilder inform = new StringBuilder(commentIssue.getString(R.string.comment_issue_success));
                        inform.append(commentIssue.getString(R.string.comment_issue_comma));
                        inform.append(ShareWeiboActivity.getPlatformName(CommentIssue.instance,
                                commentIssue.placeholder));
                        inform.append(commentIssue.getString(R.string.comment_issue_success_is_share));
                        dialog.setMessage(inform.toString());
                        // Confirm hands the comment to CommentShareClickListener, which sends the
                        // share request; cancel finishes the page without sharing.
                        dialog.setOkButton(R.string.button_confirm, new CommentShareClickListener(this, dialog));
                        dialog.setCancelButton(R.string.button_cancel, new CommentShareCancelListener(this, dialog));
                        dialog.show();
                    } else {
                        Toast.makeText(commentIssue, R.string.comment_issue_success, Toast.LENGTH_SHORT).show();
                        commentIssue.finish();
                    }
                } catch (Exception e) {
                    // Any exception while building the prompt is reported through a fresh
                    // ErrorDialogHelper kept in commentIssue.layoutHelper, and the page stays
                    // open.
                    commentIssue.dismissLoadingDialog();
                    commentIssue.layoutHelper = new ErrorDialogHelper(commentIssue);
                    commentIssue.layoutHelper.showErrorToast();
                    e.printStackTrace();
                }
            } else {
                // A non-zero code does not finish the page, so the user can send again; only a
                // non-blank mapped message is toasted.
                String message = ErrorMessages.getErrorMessage(respCode);
                if (message != null && !"".equals(message.trim()) && !"null".equalsIgnoreCase(message)) {
                    Toast.makeText(CommentIssue.instance, message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            break;
        // 添加书评
        case 72:
            commentIssue.dismissLoadingDialog();
            if (respCode != null && respCode.equalsIgnoreCase("0")) {
                try {
                    // Unlike type 6, this type needs a ResponseData in msg.obj, though the body is
                    // only checked for null and not read further. A null body ends handling with
                    // no toast and the page still open.
                    responseData = (ResponseData) msg.obj;
                    if (responseData == null) {
                        commentIssue.dismissLoadingDialog();
                        return;
                    }
                    commentIssue.dismissLoadingDialog();
                    if (!"".equals(commentIssue.placeholder)) {
                        AlertDialog2 dialog = new AlertDialog2(CommentIssue.instance, 2);
                        StringBuilder inform = new StringBuilder(commentIssue.getString(R.string.comment_issue_success));
                        inform.append(commentIssue.getString(R.string.comment_issue_comma));
                        inform.append(ShareWeiboActivity.getPlatformName(CommentIssue.instance,
                                commentIssue.placeholder));
                        inform.append(commentIssue.getString(R.string.comment_issue_success_is_share));
                        dialog.setMessage(inform.toString());
                        // Same prompt as type 6, but with the publish and dialog-cancel
                        // listeners.
                        dialog.setOkButton(R.string.button_confirm, new CommentPublishClickListener(this, dialog));
                        dialog.setCancelButton(R.string.button_cancel, new CommentDialogCancelListener(this, dialog));
                        dialog.show();
                    } else {
                        Toast.makeText(commentIssue, R.string.comment_issue_success, Toast.LENGTH_SHORT).show();
                        commentIssue.finish();
                    }
                } catch (Exception e) {
                    commentIssue.dismissLoadingDialog();
                    commentIssue.layoutHelper = new ErrorDialogHelper(commentIssue);
                    commentIssue.layoutHelper.showErrorToast();
                    e.printStackTrace();
                }
            } else {
                String message = ErrorMessages.getErrorMessage(respCode);
                if (message != null && !"".equals(message.trim()) && !"null".equalsIgnoreCase(message)) {
                    Toast.makeText(CommentIssue.instance, message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            break;
        // 发送反馈信息
        case 70:
            commentIssue.dismissLoadingDialog();
            // Feedback is reported as sent only for code 0; other codes show the mapped message.
            if (respCode.equalsIgnoreCase("0")) {
                Toast.makeText(commentIssue, R.string.toast_feedback_success, Toast.LENGTH_SHORT).show();
                commentIssue.finish();
            } else {
                // A failure toasts only a non-blank mapped message and, unlike success, does not
                // finish the page.
                String message = ErrorMessages.getErrorMessage(respCode);
                if (message != null && !"".equals(message.trim()) && !"null".equalsIgnoreCase(message)) {
                    Toast.makeText(CommentIssue.instance, message, Toast.LENGTH_SHORT).show();
                }
            }
            break;
        default:
            break;
        }
    }
}
