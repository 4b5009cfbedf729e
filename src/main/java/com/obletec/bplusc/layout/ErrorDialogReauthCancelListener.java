/*
 * Cancel callback set on the connecting dialog. It only clears the shared progress flag and leaves
 * the stored LoginCallback and the started autoLogin untouched.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.Cancelable;

/**
 * 重新鉴权取消按钮
 */
final class ErrorDialogReauthCancelListener implements Cancelable
{
    final ErrorDialogHelper helper;

    ErrorDialogReauthCancelListener(ErrorDialogHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void cancel()
    {
        Logger.info("dbg", "ErrorDialog showReauthenticateDialog Cancel Action");
        ErrorDialogHelper.progressDialogShowing = false;
    }

}
