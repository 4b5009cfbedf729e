package com.obletec.bplusc.login;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.reader.BindPaymentNumber;

/**
 * "Bind" on the reminder: opens the payment-number binding for a result; the reminder reports 0
 * and closes when it returns.
 */
final class KindlyBindListener implements View.OnClickListener {
    final KindlyRemindDialog dialog;

    KindlyBindListener(KindlyRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.startActivityForResult(new Intent(dialog, BindPaymentNumber.class), 0);
    }
}
