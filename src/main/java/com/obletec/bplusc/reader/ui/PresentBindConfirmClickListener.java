package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * 书券不足时确认前往支付
 * 
 */
final class PresentBindConfirmClickListener implements View.OnClickListener {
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
    PresentBindConfirmClickListener(PresentHandler handler, AlertDialog2 dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    /**
     * Closes the prompt and opens the payment page. The present request is not
     * resent here.
     */
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        handler.presentBook.openPaymentPage();
    }

}
