/*
 * Handles cancelling the offline retry alert that handleSessionError builds. It clears the shared
 * alert flag, closes that dialog and tells any registered caller not to resend its request.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.Cancelable;

/**
 * 断开连接对话框的取消响应
 */
final class ErrorDialogDisconnectCancelListener implements Cancelable
{
    final ErrorDialogHelper helper;

    ErrorDialogDisconnectCancelListener(ErrorDialogHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void cancel()
    {
        Logger.info("dbg", "ErrorDialog showDisconnectDialog Cancel Action");
        // Cleared before the dismissal so that dismissDialogs no longer reports an open alert.
        ErrorDialogHelper.alertDialogShowing = false;
        ErrorDialogHelper.alertDialog.dismiss();
        if (ErrorDialogHelper.responseCallback != null)
        {
            ErrorDialogHelper.responseCallback.resendRequest(false);
        }
    }
}
