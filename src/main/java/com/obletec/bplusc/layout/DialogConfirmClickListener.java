/*
 * Confirm action for a register-screen dialog: it closes the dialog, then calls sendSms with the
 * register screen's smsNumber as read at click time, not at construction.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

final class DialogConfirmClickListener implements View.OnClickListener{
    final WLanRegister register;
    
    private final AlertDialog2 dialog;
    
    DialogConfirmClickListener(WLanRegister register, AlertDialog2 dialog){
        this.register = register;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        register.sendSms(register.smsNumber);
    }
}
