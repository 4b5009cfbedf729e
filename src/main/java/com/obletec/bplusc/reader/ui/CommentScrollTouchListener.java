/*
 * Corrects the scroll of the comment input when a touch is cancelled. It uses the Y of the initial
 * press and of the cancel to follow the finger, and keeps the text between its top and one empty
 * line past its bottom. Positions live in the page fields touchX, touchY and count, so ACTION_DOWN
 * has to come before ACTION_CANCEL.
 */
package com.obletec.bplusc.reader.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 滚动触摸事件
 * 
 */
final class CommentScrollTouchListener implements View.OnTouchListener {
    /** 书评发表页面引用 **/
    final CommentIssue commentIssue;

    /**
     * 构造方法
     * 
     * @param commentIssue
     *            书评发表页面引用
     * 
     */
    CommentScrollTouchListener(CommentIssue commentIssue) {
        this.commentIssue = commentIssue;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // 单行行高
        int line = commentIssue.commentInput.getLineHeight();
        // 总文本高度
        int textHeight = commentIssue.commentInput.getLineCount() * line;
        // 显示文本高度
        int showHeight = commentIssue.commentInput.getHeight();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 记录初始触摸位置Y坐标
            commentIssue.touchX = event.getY();
            break;
        case MotionEvent.ACTION_CANCEL:
            // 触摸取消时，记录当前触摸位置Y坐标
            commentIssue.touchY = event.getY();
            // 记录当前滚动位置
            commentIssue.count = commentIssue.commentInput.getScrollY();
            // distance is positive when the finger moved up: a press at 300 and a cancel at 200
            // give 100, which scrollBy adds to the current scroll.
            int distance = (int) (commentIssue.touchX - commentIssue.touchY);
            if (textHeight > (showHeight - line)) {
                // 向上滚一定位置没有文本，文本滚回原位置
                if (commentIssue.commentInput.getScrollY() < 0
                        || (commentIssue.touchY > commentIssue.touchX && commentIssue.commentInput.getScrollY() < (commentIssue.touchY - commentIssue.touchX))) {
                    commentIssue.commentInput.scrollTo(0, 0);
                }
                // 向下滚一定位置，底部空出一行的位置，文本滚回原位置
                else if (commentIssue.count + showHeight > textHeight + line
                        || (commentIssue.touchX > commentIssue.touchY && commentIssue.commentInput.getScrollY()
                                + showHeight + distance > textHeight)) {
                    // With 10 lines of 40 px (400 px of text) and a 200 px view, the bottom limit
                    // is 400 - 200 + 40 = 240, one line below the last text.
                    commentIssue.commentInput.scrollTo(0, textHeight - showHeight + line);
                } else {
                    // 无越界的情况，跟着手指执行滚动事件
                    commentIssue.commentInput.scrollBy(0, distance);
                }
            }
            break;
        default:
            break;
        }
        // Returning false leaves the event unconsumed, so the input still gets its normal touch
        // handling.
        return false;
    }

}
