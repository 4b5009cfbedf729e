/*
 * Handles the registration reply on the register screen. Only messages with what 104 are
 * processed: the waiting dialog is dismissed, and msg.arg1, as a string, picks the outcome. Codes
 * -1 and -2 are toasted, and 7071 goes to ErrorDialogHelper, whose resend callback submits the
 * registration again. Code 0 opens WLanSetMySecurity with the trimmed user name and password and
 * finishes this screen. Other failures appear as toasts or as red inline errorText, and several
 * inline cases also request a new verification code.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

final class WLanRegisterHandler extends Handler{
    final WLanRegister register;
    
    WLanRegisterHandler(WLanRegister register){
        super();
        this.register = register;
    }

    @Override
    public final void handleMessage(Message msg) {
        String retcode = String.valueOf(msg.arg1);

        // Messages with any other what skip the switch and go straight to super.handleMessage.
        switch (msg.what) {
        case 104:
            WLanRegister.dismissWaitingDialog(register);
            if (retcode == null || retcode.equalsIgnoreCase("-1")) {
                Toast.makeText(register, R.string.network_error_hint,
                    Toast.LENGTH_LONG).show();
                // The branches that return early (-1, -2, 7071, 7072, 2010/4002 and 7110) skip
                // super.handleMessage; code 0, codes with an ErrorMessages text and the remaining
                // codes reach it through break.
                return;
            } else if (retcode.equals("-2")) {
                Toast.makeText(register, ErrorMessages.getErrorMessage(retcode),
                    Toast.LENGTH_SHORT).show();
                return;
            } else if (retcode != null
                && retcode.equalsIgnoreCase("7071")) {
                boolean dialogsDismissed = ErrorDialogHelper
                .dismissDialogs(register);
                if (!dialogsDismissed) {
                    new ErrorDialogHelper(register)
                    .handleSessionError(retcode,
                            new RegisterResendCallback(this));
                }
                return;
            } else if (retcode.equals("0")) {
                // register success
                register.errorText.setText("");
                String username = register.usernameEdit.getText()
                .toString().trim();
                String password = register.passwordEdit.getText()
                .toString().trim();

                // The extras are named "Username" and "strPassWord", which WLanSetMySecurity's
                // onCreate reads to build its success text.
                Intent intent = new Intent(register.context,
                    WLanSetMySecurity.class);
                intent.putExtra("Username", username);
                intent.putExtra("strPassWord", password);
                register.startActivity(intent);
            
                // When phoneNumberLayout is VISIBLE, outcomes are reported as toasts; otherwise
                // they go into errorText, usually followed by a new verification code request.
                if (register.phoneNumberLayout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(register, R.string.wlan_register_success,
                            Toast.LENGTH_LONG).show();
                }
                register.finish();
            } else if (retcode.equalsIgnoreCase("7072")) {
                if (register.phoneNumberLayout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(
                            register,
                            R.string.wlan_error_message_7072_registered_already,
                            Toast.LENGTH_LONG).show();
                } else {
                    register.errorText.setTextColor(register.getResources().getColor(R.color.Unite_Red_Text));
                    register.errorText.setText(R.string.register_response_7072);
                    register.usernameEdit.setFocusable(true);
                    register.requestVerificationCode();
                }
                return;
            } else if (retcode.equalsIgnoreCase("2010") || retcode.equalsIgnoreCase("4002")) {
                // account number illegal
                Toast.makeText(
                        register,
                        R.string.wlan_error_message_2010_accountnumber_illegal,
                        Toast.LENGTH_LONG).show();
                return;
            } else if (retcode.equalsIgnoreCase("7110")) {
                // verification code error
                register.errorText.setTextColor(register.getResources()
                        .getColor(R.color.Unite_Red_Text));
                register.errorText.setText(R.string.server_response_7110);
                register.verificationCodeEdit.setFocusable(true);
                register.requestVerificationCode();
                return;
            } else if (ErrorMessages.getErrorMessage(retcode) != null && !"".equals(ErrorMessages.getErrorMessage(retcode))) {
                register.errorText.setText("");
                Toast.makeText(register, ErrorMessages.getErrorMessage(retcode),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (register.phoneNumberLayout.getVisibility() == View.VISIBLE) {
                    Toast.makeText(register, R.string.wlan_register_failed,
                            Toast.LENGTH_LONG).show();
                } else {
                    register.errorText.setTextColor(register.getResources()
                            .getColor(R.color.Unite_Red_Text));
                    register.errorText.setText(R.string.wlan_register_failed);
                    // Only this fallback clears verificationCodeEdit before requesting a new code;
                    // the 7072 and 7110 branches keep the typed value.
                    register.verificationCodeEdit.setText("");
                    register.requestVerificationCode();
                }
            }
            break;
        }

        super.handleMessage(msg);
    }
}
