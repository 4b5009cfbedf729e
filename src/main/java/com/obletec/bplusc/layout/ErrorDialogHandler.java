/*
 * Handles replies to the login and catalog requests that ErrorDialogHelper starts with its
 * handler. Every message first closes the connecting dialog, and then Message.what decides what
 * the waiting LoginCallback hears. What 1 and 3 allow a resend. What 2 refuses it, opens the
 * upgrade screen and closes the offline alert. What -2, 4 and 5 may show a toast picked by the
 * result code in arg1, then refuse the resend.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.PhoneStateHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

final class ErrorDialogHandler extends Handler
{
    /**
     * Owning helper; only its handler is read, so that a new login started below reports back to
     * this same handler.
     */
    final ErrorDialogHelper helper;

    ErrorDialogHandler(ErrorDialogHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void handleMessage(Message message)
    {

        // Runs for every message, whatever its what value, so any reply ends the connecting dialog
        // and its flag before the outcome is dispatched.
        if (ErrorDialogHelper.errorDialog != null && ErrorDialogHelper.errorDialog.isShowing())
        {
            ErrorDialogHelper.errorDialog.dismiss();
            ErrorDialogHelper.errorDialog = null;
        }
        ErrorDialogHelper.progressDialogShowing = false;
        Logger.error("ErrorDialog", "SESSION_TIMEOUT 88");
        switch (message.what)
        {
        case 1:
        case 3:
            if(ErrorDialogHelper.responseCallback != null)
            {
                ErrorDialogHelper.responseCallback.resendRequest(true);
            }
            break;
        case 2:
            if(ErrorDialogHelper.responseCallback != null)
            {
                ErrorDialogHelper.responseCallback.resendRequest(false);
            }
            // After clearContext has nulled the context, this is skipped and no upgrade screen
            // opens, though the callback has already been refused.
            if(ErrorDialogHelper.appContext!=null)
            {
                Intent intent = new Intent(ErrorDialogHelper.appContext,
                        UpgradeDialog.class);
                intent.putExtra(UpgradeDialog.typeExtraKey, 1);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that may not be an Activity, and appContext is whatever context the
                // helper was built with.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ErrorDialogHelper.appContext.startActivity(intent);
            }
            if (ErrorDialogHelper.alertDialog != null && ErrorDialogHelper.alertDialog.isShowing())
            {
                ErrorDialogHelper.alertDialog.dismiss();
            }
            break;
        case -2:
        case 4:
        case 5:
        {
            // arg1 carries the server result code. Codes not matched below show no toast but still
            // reach the refusal at the end of this case.
            if(message.arg1 == 7073)
            {
                // 7073，帐号尚未注册；
                Toast.makeText(ErrorDialogHelper.appContext,
                                R.string.wlan_error_message_7073_registered_notyet,
                                Toast.LENGTH_LONG).show();
            }
            else if(message.arg1 == 7075)
            {
                // 7075，帐号被锁定 ；
                Toast.makeText(ErrorDialogHelper.appContext,
                        R.string.wlan_error_message_7075_accountnumber_locked,
                        Toast.LENGTH_LONG).show();
            }
            else if(message.arg1 == 7076)
            {
                // 7076,已经通过帐号密码校验，但未符合免密条件需要重新鉴权 ；
                Toast.makeText(ErrorDialogHelper.appContext,
                        R.string.wlan_error_message_7076_password_verified_no_pass_reauthenticate,
                        Toast.LENGTH_LONG).show();
            }
            else if(message.arg1 == 7087 || message.arg1 == 7088 || message.arg1 == 7089 || message.arg1 == 7090)
            {
                // 7087, 7088, 7089 and 7090 all share one account-anomaly message.
                Toast.makeText(ErrorDialogHelper.appContext,
                        R.string.wlan_error_message_accountnumber_anomal,
                        Toast.LENGTH_LONG).show();
            }
            else if (message.arg1 == 9002 || message.arg1 == 9003)
            {
                // For 9002 or 9003 the saved SIM IMSI is set to empty text, and a login by state
                // starts whose reply returns to this handler.
                PhoneStateHelper.saveSimImsi("");
                LoginModel.getInstance().loginByState(false, helper.handler);
            }
            if (ErrorDialogHelper.responseCallback != null)
            {
                ErrorDialogHelper.responseCallback.resendRequest(false);
            }
            break;
        }
        // Other what values only close the connecting dialog; the callback is not called at all.
        default:
            break;
        }
    }
}
