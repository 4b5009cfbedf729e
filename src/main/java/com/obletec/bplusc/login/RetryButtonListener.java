/*
 * Retry button of NoContextAlertDialog. It sends 1 to the static result handler if one is set,
 * dismisses the inner dialog and finishes the activity, which runs the destroy action.
 */
package com.obletec.bplusc.login;

import android.view.View;

final class RetryButtonListener
implements View.OnClickListener
{
  final NoContextAlertDialog dialog;

  RetryButtonListener(NoContextAlertDialog noContextDialog) {
    this.dialog = noContextDialog;
  }

  @Override
  public final void onClick(View view) {
    if (NoContextAlertDialog.resultHandler != null) {
      NoContextAlertDialog.resultHandler.sendEmptyMessage(1);
    }
    this.dialog.dialog.dismiss();
    this.dialog.finish();
  }
}
