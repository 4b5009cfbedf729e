/*
 * Cancel action for a register-screen dialog: it closes the dialog first, then finishes the whole
 * WLanRegister activity.
 */
package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

final class DialogCancelClickListener  implements View.OnClickListener{
    
    final WLanRegister register;
    
    private final AlertDialog2 dialog;
    
    DialogCancelClickListener(WLanRegister register, AlertDialog2 dialog){
        this.register = register;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        register.finish();
    }
}
