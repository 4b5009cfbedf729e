/*
 * Login callback built by PresentHandler for a session error, with resendType holding the msg.what
 * of the failed request. For the same account it repeats that request: for 74 it rebuilds the
 * present bundle as PresentClickListener does, and for 73 it asks for book info again. For a
 * different account a 73 closes the page and a 74 leaves it open. Any other type does nothing.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.network.PhoneStateHelper;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.PresentBookInfoPresenter;
import com.obletec.bplusc.presenter.PresentBookPresenter;

/**
 * 赠送书籍回调事件
 * 
 */
final class PresentResendListener implements LoginCallback {
    /** 赠送Handler **/
    final PresentHandler handler;
    /** 赠送书籍消息类型 **/
    private final int resendType;

    /**
     * 赠送书籍回调事件
     * 
     * @param handler
     *            赠送Handler
     * @param resendType
     *            赠送书籍消息类型
     */
    PresentResendListener(PresentHandler handler, int resendType) {
        this.handler = handler;
        this.resendType = resendType;
    }

    @Override
    public final void resendRequest(boolean isSameAccount) {
        if (isSameAccount) {
            if (resendType == 74) {
                // The recipient comes from presentBook.phoneNumber saved by the original click,
                // not from the input field, while the message text is read again from
                // sendInfoInput.
                handler.presentBook.loadingDialog.show();
                boolean isTelecomSub = (LoginModel.getInstance().getLoginType() == 2);

                if (isTelecomSub) {
                    // 专用的加1
                    int counter = PhoneStateHelper.simSlot + 1;
                    // The resend advances PhoneStateHelper.simSlot once more: if the failed send
                    // used 5, this one uses 6, unless something else changed simSlot in between.
                    PhoneStateHelper.simSlot = counter;

                    Bundle bundle = new Bundle();
                    PresentBookPresenter pr = new PresentBookPresenter(PresentBook.instance, handler.presentBook.handler);
                    bundle.putString("contentId", PresentBook.bookId);
                    bundle.putString("msisdn", handler.presentBook.phoneNumber);
                    bundle.putString("message", handler.presentBook.sendInfoInput.getText()
                            .toString());
                    bundle.putInt("counter", counter);
                    bundle.putString("simsi", PhoneStateHelper.getInstance(PresentBook.instance).getImsiDigest());
                    PhoneStateHelper.getInstance(PresentBook.instance);

                    String imsi = PhoneStateHelper.getDecryptedImsi();
                    String sToken = PhoneStateHelper.getSToken(imsi, counter);
                    bundle.putString("stoken", sToken);

                    pr.sendRequestWithBundle(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    PresentBookPresenter pr = new PresentBookPresenter(PresentBook.instance, handler.presentBook.handler);
                    bundle.putString("contentId", PresentBook.bookId);
                    bundle.putString("msisdn", handler.presentBook.phoneNumber);
                    bundle.putString("message", handler.presentBook.sendInfoInput.getText()
                            .toString());
                    // Other login types send counter 0 with null simsi and stoken, as in the first
                    // send.
                    bundle.putInt("counter", 0);
                    bundle.putString("simsi", null);
                    bundle.putString("stoken", null);
                    pr.sendRequestWithBundle(bundle);
                }
                return;
            } else if (resendType == 73) {
                // Type 73 shows the wait dialog, which PresentHandler closes when the info result
                // arrives, and sends only contentId.
                handler.presentBook.waitDialog.show();
                Bundle bundle = new Bundle();
                PresentBookInfoPresenter pr1 = new PresentBookInfoPresenter(PresentBook.instance, handler.presentBook.handler);
                bundle.putString("contentId", PresentBook.bookId);
                pr1.sendRequestWithBundle(bundle);
                return;
            }
        } else {
            // With a different account a failed info load closes the page, while a failed present
            // leaves it open for another try.
            if (resendType == 73) {
                handler.presentBook.finish();
            }
        }
    }
}
