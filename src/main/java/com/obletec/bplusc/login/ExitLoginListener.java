package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * Confirm: dismiss the dialog, send the verification SMS, save the IMSI digest, and schedule the
 * token request. The current activity is closed only if it is a WLanLogin.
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
        this.owner.simManager.sendVerificationSms();
        this.owner.simManager.saveImsiDigest();
        this.owner.scheduleStep();
        if ((CMActivity.getCurrentActivity() instanceof WLanLogin)){
          CMActivity.getCurrentActivity().finish();
        }
      }
    }
