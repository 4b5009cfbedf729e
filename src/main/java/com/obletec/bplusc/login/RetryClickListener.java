/*
 * Retry button of a catalog-request alert. It dismisses the dialog and calls the owner's
 * requestCatalog again with the stored refresh flag and a handler that the constructor always sets
 * to null.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

final class RetryClickListener
      implements View.OnClickListener
    {
      final LoginModel owner;
      /**
       * Passed through unchanged to requestCatalog.
       */
      private final boolean refreshFlag;
      private final Handler handler;
      private final AlertDialog2 dialog;

      RetryClickListener(LoginModel loginModel, AlertDialog2 alertDialog, boolean flag) {
          this.owner = loginModel;
          this.dialog = alertDialog;
          this.refreshFlag = flag;
          this.handler = null;
        }

      @Override
      public final void onClick(View view)
      {
        // The dialog is dismissed before the request is made.
        this.dialog.dismiss();
        this.owner.requestCatalog(this.refreshFlag, this.handler);
      }
    }
