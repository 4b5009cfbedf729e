package com.obletec.bplusc.login;

import android.app.Activity;
import android.os.Handler;

/**
 * Answer of the no-password alert, handled as the wrong-password one is.
 */
final class NotSetPasswordHandler extends PasswordWrongHandler {

    NotSetPasswordHandler(Handler handler, Activity activity) {
        super(handler, activity);
    }
}
