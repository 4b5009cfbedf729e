package com.obletec.bplusc.login;

import android.app.Activity;
import android.os.Handler;

/**
 * Answer of the account-exception alert, handled as the wrong-password one is.
 */
final class AccountExceptionHandler extends PasswordWrongHandler {

    AccountExceptionHandler(Handler handler, Activity activity) {
        super(handler, activity);
    }
}
