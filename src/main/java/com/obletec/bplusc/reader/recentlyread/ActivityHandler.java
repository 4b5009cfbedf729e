/*
 * Gets the modifyPassword reply with its result code in arg1. handleMessage always dismisses the
 * progress dialog first, then turns the code into a toast, closes the screen, or starts a session
 * error flow. As the LoginCallback of that flow, resendRequest sends the change again.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

/**
 * The modifyPassword reply: 0 closes the screen with the success toast, 7071 logs in again and
 * then sends the change once more, anything else shows its message.
 */
final class ActivityHandler extends Handler implements LoginCallback
{
    final WlanModifyPassword activity;

    ActivityHandler(WlanModifyPassword activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        WlanModifyPassword.dismissProgressDialog(activity);
        // The code is compared as a string. "-1" is handled separately and shows the network error
        // hint.
        String code = String.valueOf(msg.arg1);
        if ("7071".equals(code))
        {
            if (!ErrorDialogHelper.dismissDialogs(activity))
            {
                new ErrorDialogHelper(activity).handleSessionError(code, this);
            }
        }
        else if ("0".equals(code))
        {
            Toast.makeText(activity, R.string.toast_password_modify_success, Toast.LENGTH_LONG).show();
            activity.finish();
        }
        else if ("-1".equals(code))
        {
            Toast.makeText(activity, R.string.network_error_hint, Toast.LENGTH_LONG).show();
        }
        else
        {
            // If ErrorMessages has no text for the code, the generic failure string is shown.
            String message = ErrorMessages.getErrorMessage(code);
            Toast.makeText(activity, message != null ? message
                    : activity.getString(R.string.personal_modify_password_failed), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void resendRequest(boolean resend)
    {
        // When resend is false, nothing is sent again and the screen stays open.
        if (resend)
        {
            WlanModifyPassword.modifyPassword(activity);
        }
    }
}
