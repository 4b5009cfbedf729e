/*
 * Resend callback for the registration session dialog: on a positive choice it clears the
 * verification code field and submits the registration again through submitRegister.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

final class RegisterResendCallback implements LoginCallback{
    final WLanRegisterHandler handler;
    
    RegisterResendCallback(WLanRegisterHandler handler){
        this.handler = handler;
    }
    
    @Override
    public final void resendRequest(boolean ifResend) {
        if (ifResend) {
            handler.register.verificationCodeEdit.setText("");
            handler.register.submitRegister();
        }
    }
}
