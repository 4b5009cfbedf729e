/*
 * Checks the recipient number typed on the present page and, if it passes, sends a
 * PresentBookPresenter request whose reply goes to the page's handler. The number is saved in
 * presentBook.phoneNumber before any check, and PresentResendListener reuses that saved value on a
 * resend. For login type 2 the request carries a counter, simsi and stoken; any other login type
 * sends counter 0 and null for both strings.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.PhoneStateHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.PresentBookPresenter;
import com.solritra.client.R;

/**
 * 赠送按钮事件
 * 
 */
final class PresentClickListener implements View.OnClickListener {
    /** 赠送界面引用 **/
    final PresentBook presentBook;

    /**
     * 构造方法
     * 
     * @param presentBook
     *            赠送界面引用
     */
    PresentClickListener(PresentBook presentBook) {
        this.presentBook = presentBook;
    }

    @Override
    public final void onClick(View v) {
        // Checks run in order: empty, contains a comma, then PresentBook.isMobileNumber. The first
        // failure toasts its own message and nothing is sent; for example "a,b" stops at the comma
        // check.
        presentBook.phoneNumber = presentBook.friendNumInput.getText().toString();
        if (presentBook.phoneNumber == null || presentBook.phoneNumber.length() <= 0) {
            Toast.makeText(presentBook, R.string.toast_number_not_null, Toast.LENGTH_SHORT).show();
        } else if (presentBook.phoneNumber.indexOf(",") != -1) { // 每次只能赠送给一个人
            Toast.makeText(presentBook, R.string.toast_present_only_one, Toast.LENGTH_SHORT).show();
        } else if (!PresentBook.isMobileNumber(presentBook.phoneNumber)) { // 输入手机号不正确
            Toast.makeText(presentBook, R.string.toast_input_mobile_number, Toast.LENGTH_SHORT).show();
        } else {
            // The loading dialog is shown only when it exists and is not already visible, so a
            // second tap does not show it twice.
            if (presentBook.loadingDialog != null && !presentBook.loadingDialog.isShowing()) {
                presentBook.loadingDialog.show();
            }
            boolean isTelecomSub = (LoginModel.getInstance().getLoginType() == 2);

            if (isTelecomSub) {
                // 专用的加1
                int counter = PhoneStateHelper.simSlot + 1;
                // The shared static PhoneStateHelper.simSlot is advanced before use. From 4 it
                // becomes 5, and 5 is stored back, sent as counter and passed to getSToken, so
                // each send along this path uses a new value.
                PhoneStateHelper.simSlot = counter;

                Bundle bundle = new Bundle();
                PresentBookPresenter pr = new PresentBookPresenter(PresentBook.instance, presentBook.handler);
                bundle.putString("contentId", PresentBook.bookId);
                bundle.putString("msisdn", presentBook.phoneNumber);
                bundle.putString("message", presentBook.sendInfoInput.getText().toString());
                bundle.putInt("counter", counter);
                bundle.putString("simsi", PhoneStateHelper.getInstance(PresentBook.instance).getImsiDigest());
                PhoneStateHelper.getInstance(PresentBook.instance);

                String imsi = PhoneStateHelper.getDecryptedImsi();
                String sToken = PhoneStateHelper.getSToken(imsi, counter);
                bundle.putString("stoken", sToken);

                pr.sendRequestWithBundle(bundle);
            } else {
                Bundle bundle = new Bundle();
                PresentBookPresenter pr = new PresentBookPresenter(PresentBook.instance, presentBook.handler);
                bundle.putString("contentId", PresentBook.bookId);
                bundle.putString("msisdn", presentBook.phoneNumber);
                bundle.putString("message", presentBook.sendInfoInput.getText().toString());
                bundle.putInt("counter", 0);
                bundle.putString("simsi", null);
                bundle.putString("stoken", null);
                pr.sendRequestWithBundle(bundle);
            }
        }
    }

}
