/*
 * Resend callback for the image-code session dialog: on a positive choice it clears the typed
 * verification code and calls requestVerificationCode again.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

final class AvatarResendCallback implements LoginCallback{
    final AvatarLoadHandler handler;
    
    AvatarResendCallback(AvatarLoadHandler handler){
        this.handler = handler;
    }
    
    @Override
    public final void resendRequest(boolean ifResend) {
        if (ifResend) {
            handler.register.verificationCodeEdit.setText("");
            handler.register.requestVerificationCode();
        }
    }
}
