/*
 * Cancel button of the prompt that PresentHandler shows for body code 2053. It only dismisses the
 * dialog, so the present page stays open with its inputs and no payment page is opened.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * 取消按钮点击事件
 * 
 */
final class PresentDialogCancelListener implements View.OnClickListener {
    /** 赠送Handler **/
    final PresentHandler handler;
    /** 提示信息 **/
    private final AlertDialog2 dialog;

    /**
     * 构造方法
     * 
     * @param handler
     *            赠送Handler
     * @param dialog
     *            提示信息
     */
    PresentDialogCancelListener(PresentHandler handler, AlertDialog2 dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
