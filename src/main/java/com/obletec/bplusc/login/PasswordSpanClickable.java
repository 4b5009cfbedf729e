package com.obletec.bplusc.login;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obletec.bplusc.layout.MobileUserRetrievePassword;
import com.obletec.bplusc.layout.NonMobileUserRetrievePassword;

/**
 * Link in a login failure alert. Type 1 (wrong password) opens the password reset through the
 * security question; type 2 (no password set) opens the page that has a password sent by SMS. The
 * alert closes first.
 */
final class PasswordSpanClickable extends ClickableSpan {
    private final Context context;
    private final int type;

    PasswordSpanClickable(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        NoContextAlertDialog.finishIfShowing();
        context.startActivity(new Intent(context, type == 1 ? NonMobileUserRetrievePassword.class
                : MobileUserRetrievePassword.class));
    }
}
