package com.obletec.bplusc.login;

import android.app.Activity;
import android.os.Handler;

/**
 * Answer of the locked-account alert, handled as the wrong-password one is.
 */
final class AccountLockedHandler extends PasswordWrongHandler {

    AccountLockedHandler(Handler handler, Activity activity) {
        super(handler, activity);
    }
}
