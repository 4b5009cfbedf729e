package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * Exit: dismiss the dialog, clear then stop the SIM manager, and schedule the next step. The
 * current activity is closed only if it is a WLanLogin.
 */
final class ExitLoginListener
      implements View.OnClickListener
    {
      final LoginModel owner;
      private final AlertDialog2 dialog;

      ExitLoginListener(LoginModel loginModel, AlertDialog2 alertDialog) {
        this.owner = loginModel;
        this.dialog = alertDialog;
      }

      @Override
      public final void onClick(View view)
      {
        this.dialog.dismiss();
        this.owner.simManager.clear();
        this.owner.simManager.stop();
        this.owner.scheduleStep();
        if ((CMActivity.getCurrentActivity() instanceof WLanLogin)){
          CMActivity.getCurrentActivity().finish();
        }
      }
    }
