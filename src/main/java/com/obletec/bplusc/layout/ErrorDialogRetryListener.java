/*
 * OK button of the offline alert. It closes the alert, clears its flag, then starts a new relogin
 * behind the connecting dialog using the shared context.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class ErrorDialogRetryListener implements View.OnClickListener
{
    final ErrorDialogHelper helper;

    ErrorDialogRetryListener(ErrorDialogHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void onClick(View v)
    {
        ErrorDialogHelper.alertDialog.dismiss();
        ErrorDialogHelper.alertDialogShowing = false;
        this.helper.showConnectingDialog(ErrorDialogHelper.appContext);
    }
}
