/*
 * Reacts to the result messages that presenters post to MySpaceSetSecurityQuestionActivity's
 * handler, which is an instance of this class. The result code comes in msg.arg1 and the request
 * kind in msg.what, and every path first hides the loading dialog. Session-error codes go to
 * ErrorDialogHelper with a RetryCallback that resends the stored question and answer after
 * relogin. Other codes either close the screen, reveal the form through ShowLayoutTask, or show
 * the completed view through ShowCompletedViewTask, and both tasks are posted back onto this same
 * handler.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

final class ActivityResultHandler extends Handler
{
    /**
     * Activity whose flags, views and handler this class reads and writes; its handler field holds
     * this instance, so posts through owner.handler run later on this handler's thread.
     */
    final MySpaceSetSecurityQuestionActivity owner;
    
    ActivityResultHandler(MySpaceSetSecurityQuestionActivity activity)
    {
        super();
        this.owner = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        
        int msgWhat = msg.what;
        // A cancel of the loading dialog sets cancelled. Only the first result after it is
        // dropped, and the flag is cleared so later results are handled.
        if (owner.cancelled)
        {
            owner.hideLoading();
            owner.cancelled = false;
            
            return;
        }
        
        // arg1 becomes text both for matching and for splicing into messages, so arg1 0 becomes
        // "0".
        String code = String.valueOf(msg.arg1);

        // 会话失效
        if (code != null
                && (code.equalsIgnoreCase("-1") || code
                        .equalsIgnoreCase("7071")))
        {
            owner.hideLoading();
            
            boolean bHaveDialog = ErrorDialogHelper.dismissDialogs(owner);
            // A new session dialog, and with it the retry, is set up only when dismissDialogs
            // returns false.
            if (!bHaveDialog)
            {
                ErrorDialogHelper errorDialogHelper = new ErrorDialogHelper(owner);
                errorDialogHelper.handleSessionError(code, new RetryCallback(this));
            }
        }
        else
        {
            owner.hideLoading();
            
            switch (msgWhat)
            {
                case 80:
                    if (code.equals("0"))
                    {
                        owner.alreadySet = true;
                        Toast.makeText(owner, owner.getResources().getString(R.string.already_set_security_question),
                                Toast.LENGTH_LONG).show();
                        
                        owner.finish();
                    }
                    else if (code.equals("7155"))
                    {
                        // alreadySet also stops a later cancel of the loading dialog from closing
                        // the screen; the form is then revealed.
                        owner.alreadySet = true;
                        
                        owner.handler.post(new ShowLayoutTask(this));
                    }
                    else
                    {
                        //根据错误码弹出对应提示语句
                        String errorMessage = ErrorMessages.getErrorMessage(code);
                        if (errorMessage != null)
                        {
                            //校验错误提示框
                            Toast.makeText(owner, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                        else 
                        {
                            // Unmapped codes go into a generic text made of the network hint,
                            // fix2, the raw code and fix3, so code 1234 appears between the two
                            // fix strings.
                            String errorMessageForRpcFailed = owner.getResources().getString(R.string.network_error_hint)
                                    + owner.getResources().getString(R.string.bookabstract_purchase_fix2)
                                    + code
                                    + owner.getResources().getString(R.string.bookabstract_purchase_fix3);
                            //rpc调用失败提示框
                            Toast.makeText(owner, errorMessageForRpcFailed, Toast.LENGTH_SHORT).show();
                        }
                        // Every failure of this request closes the screen after its toast.
                        owner.finish();
                    }
                    break;
                    
                case 81:
                    if ("0".equals(code))
                    {
                        // Shows the completed view with the question and answer saved on the
                        // activity at submit time.
                        owner.handler.post(new ShowCompletedViewTask(this));
                    }
                    else
                    {
                        //根据错误码弹出对应提示语句
                        String errorMessage = ErrorMessages.getErrorMessage(code);
                        // Failures here leave the activity open, so the form can be submitted
                        // again.
                        if (errorMessage != null)
                        {
                            //校验错误提示框
                            Toast.makeText(owner, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                        else 
                        {
                            String errorMessageForRpcFailed = owner.getResources().getString(R.string.network_error_hint)
                                    + owner.getResources().getString(R.string.bookabstract_purchase_fix2)
                                    + code
                                    + owner.getResources().getString(R.string.bookabstract_purchase_fix3);
                            //rpc调用失败提示框
                            Toast.makeText(owner, errorMessageForRpcFailed, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
