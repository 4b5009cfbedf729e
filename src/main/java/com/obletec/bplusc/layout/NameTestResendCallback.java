/*
 * Resend callback for the name-check session dialog: on a positive choice it clears the
 * verification code field and reruns checkAccountName with the trimmed user name read from
 * usernameEdit at that moment.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

final class NameTestResendCallback implements LoginCallback{
    final NameTestHandler handler;
    
    NameTestResendCallback(NameTestHandler handler){
        this.handler = handler;
    }
    @Override
    public final void resendRequest(boolean ifResend) {
        if (ifResend) {
            handler.register.verificationCodeEdit.setText("");
            String username = handler.register.usernameEdit.getText()
            .toString().trim();
            WLanRegister.checkAccountName(handler.register, username);
        }
    }
}
