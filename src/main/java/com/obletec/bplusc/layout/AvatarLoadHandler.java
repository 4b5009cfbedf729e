/*
 * Handles the reply to a verification-code image request on the register screen. It dismisses the
 * waiting dialog, then branches on msg.arg1 as a result code. Codes -1, -2 and 7071 show the
 * verification-code error text, and 7071 can also open an ErrorDialogHelper session dialog whose
 * callback requests a code again. Code 0 sets the image file named by the Bundle's "filename"
 * entry as the image view's background; any other code with a non-empty ErrorMessages text is
 * toasted.
 */
package com.obletec.bplusc.layout;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.util.ErrorMessages;

final class AvatarLoadHandler extends Handler{
    final WLanRegister register;
    
    AvatarLoadHandler(WLanRegister register){
        super();
        this.register = register;
    }

    @Override
    public final void handleMessage(Message msg) {
        WLanRegister.dismissWaitingDialog(register);

        // arg1 becomes its decimal string so it can be matched against the string codes, e.g. -2
        // becomes "-2".
        String retcode = String.valueOf(msg.arg1);

        if (retcode == null || retcode.equalsIgnoreCase("-1")) {
            register.verificationCodeErrorText.setVisibility(View.VISIBLE);
        } else if (retcode.equals("-2")) {
            register.verificationCodeErrorText.setVisibility(View.VISIBLE);
        } else if (retcode != null
            && retcode.equalsIgnoreCase("7071")) {
            register.verificationCodeErrorText.setVisibility(View.VISIBLE);
            boolean dialogsDismissed = ErrorDialogHelper
            .dismissDialogs(register);
            // The session dialog is only built when dismissDialogs returns false.
            if (!dialogsDismissed) {
                new ErrorDialogHelper(register)
                .handleSessionError(retcode,
                        new AvatarResendCallback(this));
            }
        } else {
            // 获取图片验证码
            Bundle data = (Bundle) msg.obj;
            if (retcode.equals("0")) {
                String path = null;
                if (data != null) {
                    path = data.getString("filename");
                }
                if (path != null) {
                    Uri uri = Uri.parse(path);
                    if (uri != null) {
                        register.verificationCodeImage
                        .setBackgroundDrawable(Drawable
                                .createFromPath(path));
                    }
                }
            } else if (ErrorMessages.getErrorMessage(retcode) != null && !"".equals(ErrorMessages.getErrorMessage(retcode))) {
                Toast
                .makeText(register,
                        ErrorMessages.getErrorMessage(retcode),
                        Toast.LENGTH_SHORT).show();
            }
            // Only code 0 and the remaining codes reach super.handleMessage.
            super.handleMessage(msg);
        }
    }
}
