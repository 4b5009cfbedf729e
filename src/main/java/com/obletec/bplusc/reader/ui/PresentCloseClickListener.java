/*
 * Finishes the PresentBook activity on click, without dismissing its dialogs or stopping any
 * request first.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * 关闭按钮
 * 
 * 
 */
final class PresentCloseClickListener implements View.OnClickListener {
    /** 赠送界面引用 **/
    final PresentBook book;

    /**
     * 构造方法
     * 
     * @param book
     *            赠送界面引用
     */
    PresentCloseClickListener(PresentBook book) {
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        book.finish();
    }

}
