/*
 * Handles the result of the unbind request that PersonalPageBinder starts, and reports it both to
 * the user and through a broadcast. Each message sends exactly one broadcast on a fixed action
 * with showLoadingHint set to false. Success adds UNBIND_SUCCESS true and shows a toast.
 * Session-error codes go to ErrorDialogHelper with a BindRetryCallback that repeats the unbind
 * after relogin, and other failures show a mapped or generic error toast.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

final class BindResultHandler extends Handler
{
    final PersonalPageBinder owner;
    

    BindResultHandler(PersonalPageBinder dialog)
    {
        super();
        this.owner = dialog;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        
        // One intent serves every path, so any extra added below travels on the single broadcast
        // sent for this message.
        Intent intent = new Intent("PERSONAL_PAGE_BIND_BROADCAST_NEWSPAPER_ETcom.solritra.client");
        intent.putExtra("showLoadingHint", false);
        
        String code = String.valueOf(msg.arg1);

        // 会话失效
        if (code != null
                && (code.equalsIgnoreCase("-1") || code
                        .equalsIgnoreCase("7071")))
        {
            owner.context.sendBroadcast(intent);
            if (!ErrorDialogHelper.dismissDialogs(owner.context))
            {
                // 显示错误提示框，并进行重新登录
                ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(owner.context);
                errorDialogHelper.handleSessionError(code, new BindRetryCallback(this));
            }
        }
        else
        {
            // Only code "0" adds UNBIND_SUCCESS; on failure the broadcast goes out without that
            // extra.
            if (code.equals("0"))
            {
                intent.putExtra("UNBIND_SUCCESS", true);
                owner.context.sendBroadcast(intent);
                Toast.makeText(owner.context, R.string.unbind_success, Toast.LENGTH_SHORT).show();
            }
            else
            {   
                owner.context.sendBroadcast(intent);
                // 根据错误码弹出对应提示语句
                String errorMessage = ErrorMessages.getErrorMessage(code);
                if (errorMessage != null)
                {
                    //校验错误提示框
                    Toast.makeText(owner.context, errorMessage, Toast.LENGTH_SHORT).show();
                }
                else 
                {
                    // Unmapped codes are shown inside a generic text, so code 9000 sits between
                    // the fix2 and fix3 strings after the network hint.
                    String errorMessageForRpcFailed = owner.context.getResources().getString(R.string.network_error_hint)
                            + owner.context.getResources().getString(R.string.bookabstract_purchase_fix2)
                            + code
                            + owner.context.getResources().getString(R.string.bookabstract_purchase_fix3);
                    //rpc调用失败提示框
                    Toast.makeText(owner.context, errorMessageForRpcFailed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
