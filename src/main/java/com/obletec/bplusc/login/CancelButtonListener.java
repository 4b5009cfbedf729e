/*
 * Cancel button of NoContextAlertDialog. It sends -1 to the shared static result handler if one is
 * set, then dismisses the inner AlertDialog2 and finishes the activity, which makes its onDestroy
 * run the stored destroy action.
 */
package com.obletec.bplusc.login;

import android.view.View;

final class CancelButtonListener
      implements View.OnClickListener
    {
      final NoContextAlertDialog dialog;

      CancelButtonListener(NoContextAlertDialog noContextAlertDialog) {
        dialog = noContextAlertDialog;
      }

      @Override
      public final void onClick(View view) {
        // The handler is read at click time, so whichever handler was set last before the click
        // receives the -1.
        if (NoContextAlertDialog.resultHandler != null) {
          NoContextAlertDialog.resultHandler.sendEmptyMessage(-1);
        }
        this.dialog.dialog.dismiss();
        this.dialog.finish();
      }
    }
