/*
 * Handles the reply to a user name check on the register screen. After dismissing the waiting
 * dialog, it reads msg.arg1 as a string code: -1 gives a network error toast, -2 a toast from
 * ErrorMessages, and 7071 a session dialog whose callback reruns the check. Other codes set the
 * inline errorText: 0 shows the success text in the theme's gray, and 7072 and 7119 show red
 * messages and make the name field focusable again. Any other code clears the text and toasts its
 * ErrorMessages text when that text is non-empty.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

final class NameTestHandler extends Handler{
    final WLanRegister register;
    
    NameTestHandler(WLanRegister register){
        super();
        this.register = register;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        WLanRegister.dismissWaitingDialog(register);

        String retcode = String.valueOf(msg.arg1);
        if (retcode == null || retcode.equalsIgnoreCase("-1")) {
            Toast.makeText(register, R.string.network_error_hint,
                Toast.LENGTH_LONG).show();
        } else if (retcode.equals("-2")) {
            Toast.makeText(register, ErrorMessages.getErrorMessage(retcode),
                Toast.LENGTH_SHORT).show();
        } else if (retcode != null
            && retcode.equalsIgnoreCase("7071")) {
            boolean dialogsDismissed = ErrorDialogHelper.dismissDialogs(register);
            if (!dialogsDismissed) {
                new ErrorDialogHelper(register)
                .handleSessionError(retcode,
                        new NameTestResendCallback(this));
            }
        } else {
            if (retcode.equals("0")) {
                // name test success
                register.errorText.setTextColor(register.getResources()
                        .getColor(
                                ThemeHelper.getModeResourceId(R.color.gray_text, "color",
                                        "gray_text")));
                register.errorText.setText(R.string.register_name_test_success);
            } else if (retcode.equals("7072")) {
                // user name has been registered
                register.errorText.setTextColor(register.getResources()
                        .getColor(R.color.Unite_Red_Text));
                register.errorText.setText(R.string.register_response_7072);
                register.usernameEdit.setFocusable(true);
            } else if (retcode.equals("7119")) {
                register.errorText.setTextColor(register.getResources()
                        .getColor(R.color.Unite_Red_Text));
                register.errorText.setText(R.string.server_response_7119);
                register.usernameEdit.setFocusable(true);
            }else if (ErrorMessages.getErrorMessage(retcode) != null  && !"".equals(ErrorMessages.getErrorMessage(retcode))) {
                // errorText is cleared so the pending-check message set on focus loss does not
                // stay on screen next to the toast.
                register.errorText.setText("");
                Toast.makeText(register, ErrorMessages.getErrorMessage(retcode),
                Toast.LENGTH_SHORT).show();
            } else {
                register.errorText.setText("");
            }

            // Only reached for codes other than -1, -2 and 7071.
            super.handleMessage(msg);
        }
    }
}
