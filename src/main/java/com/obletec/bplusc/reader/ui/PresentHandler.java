/*
 * Turns request results for the present page into UI: msg.what chooses the request and msg.arg1 is
 * the response code. Session codes -1 and 7071 close both dialogs and offer a login whose
 * PresentResendListener repeats the request of the same type. Type 74 reads a result code from the
 * ResponseData body and shows a success dialog, a pay prompt or a toast. Type 73 fills in the book
 * info, and its failures close the page, except when the body is missing.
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
 * 赠送书籍Handler
 * 
 */
final class PresentHandler extends Handler {
    /** 赠送界面引用 **/
    final PresentBook presentBook;

    /**
     * 赠送书籍Handler
     * 
     * @param presentBook
     *            赠送界面引用
     */
    PresentHandler(PresentBook presentBook) {
        this.presentBook = presentBook;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        ResponseData responseData = null;
        int rType = msg.what;
        // arg1 becomes its decimal text, so 7071 becomes "7071" and every check below is a string
        // comparison.
        String respCode = String.valueOf(msg.arg1);

        if (respCode != null) {
            // 重新登录后重发请求
            if (respCode.equalsIgnoreCase("-1") || respCode.equalsIgnoreCase("7071")) {
                // Both the loading and the wait dialog are closed, since type 74 uses one and type
                // 73 the other. The resend listener gets rType so it knows which request to
                // repeat.
                if (presentBook.loadingDialog.isShowing()) {
                    presentBook.loadingDialog.dismiss();
                }
                if (presentBook.waitDialog.isShowing()) {
                    presentBook.waitDialog.dismiss();
                }
                // A new session-error dialog is built only when dismissDialogs returns false; in
                // both cases the message ends here.
                boolean hasDialog = ErrorDialogHelper.dismissDialogs(PresentBook.instance);
                if (!hasDialog) {
                    ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(PresentBook.instance);
                    PresentResendListener commentResendListener = new PresentResendListener(this, rType);
                    errorDialogHelper.handleSessionError(respCode, commentResendListener);
                }
                return;
            }
        }

        switch (rType) {
        case 74:
            if (respCode == null) {
                if (presentBook.loadingDialog.isShowing()) {
                    presentBook.loadingDialog.dismiss();
                }
                Toast.makeText(PresentBook.instance, presentBook.getString(R.string.network_error_hint),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The loading dialog is closed before the body is read, so every exit from this branch
            // leaves it hidden.
            presentBook.loadingDialog.dismiss();
            responseData = (ResponseData) msg.obj;
            if (responseData == null) {
                if (presentBook.loadingDialog.isShowing()) {
                    presentBook.loadingDialog.dismiss();
                }
                Toast.makeText(PresentBook.instance, presentBook.getString(R.string.network_error_hint),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Two codes exist here: errorMessage is the result code parsed from the body, while
            // respCode is arg1. The body code decides the outcome, and arg1 is used only when the
            // body yields none.
            presentBook.errorMessage = PresentBook.getResultCode(responseData);
            if (presentBook.errorMessage != null) {
                if (presentBook.errorMessage.equalsIgnoreCase("0")) {
                    presentBook.successMessage = PresentBook.getDescription(responseData);
                    presentBook.showPresentSuccessDialog();
                } else if (presentBook.errorMessage.equalsIgnoreCase("2053")) {
                    // 2053 offers the payment page through PresentBindConfirmClickListener, while
                    // cancel only closes the dialog; neither button resends the present.
                    final AlertDialog2 dialog = new AlertDialog2(PresentBook.instance, 2);
                    dialog.setMessage(R.string.subscribe_Content_booktoken_not_enough_confirm_to_pay)
                            .setOkButton(R.string.subscribe_Content_booktoken_not_enough_immediately_to_pay,
                                    new PresentBindConfirmClickListener(this, dialog))
                            .setCancelButton(R.string.boutique_reserve_cancel,
                                    new PresentDialogCancelListener(this, dialog));
                    dialog.show();
                } else if (presentBook.errorMessage.equalsIgnoreCase("2017")) {
                    Toast.makeText(PresentBook.instance, R.string.server_response_2017_present, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Other body codes toast their mapped message; when it is null or empty,
                    // nothing is shown.
                    String message = ErrorMessages.getErrorMessage(presentBook.errorMessage);
                    if (message != null && !message.equalsIgnoreCase("")) {
                        Toast.makeText(PresentBook.instance, message, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // With no body code, the arg1 message is toasted, falling back to the network
                // error hint when it is null or empty.
                String message = ErrorMessages.getErrorMessage(respCode);
                if (message != null && message.length() > 0) {
                    Toast.makeText(PresentBook.instance, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PresentBook.instance, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case 73:
            if (respCode == null) {
                if (presentBook.waitDialog.isShowing()) {
                    presentBook.waitDialog.dismiss();
                }
                if (presentBook.loadingDialog.isShowing()) {
                    presentBook.loadingDialog.dismiss();
                }
                Toast.makeText(PresentBook.instance, presentBook.getString(R.string.network_error_hint),
                        Toast.LENGTH_SHORT).show();
                presentBook.finish();
                return;
            } else if (respCode.equalsIgnoreCase("0")) {
                // Book info result: on 0 the body is shown through showPresentBookInfo, and only
                // then are both dialogs closed.
                responseData = (ResponseData) msg.obj;
                // A missing body toasts the network hint but, unlike a non-zero code, leaves the
                // page open.
                if (responseData == null) {
                    if (presentBook.waitDialog.isShowing()) {
                        presentBook.waitDialog.dismiss();
                    }
                    if (presentBook.loadingDialog.isShowing()) {
                        presentBook.loadingDialog.dismiss();
                    }
                    Toast.makeText(PresentBook.instance, presentBook.getString(R.string.network_error_hint),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // 设置书籍信息
                presentBook.showPresentBookInfo(responseData);
                if (presentBook.waitDialog.isShowing()) {
                    presentBook.waitDialog.dismiss();
                }
                if (presentBook.loadingDialog.isShowing()) {
                    presentBook.loadingDialog.dismiss();
                }
            } else {
                if (presentBook.waitDialog.isShowing()) {
                    presentBook.waitDialog.dismiss();
                }
                if (presentBook.loadingDialog.isShowing()) {
                    presentBook.loadingDialog.dismiss();
                }
                String message = ErrorMessages.getErrorMessage(respCode);
                if (message != null && message.length() > 0) {
                    Toast.makeText(PresentBook.instance, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PresentBook.instance, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                }
                // The page is finished after the toast, so a failed info load ends the present
                // flow.
                presentBook.finish();
            }
            break;
        default:
            break;
        }
    }

}
