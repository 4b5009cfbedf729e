/*
 * LoginCallback for PasswordSecurityQuestionValidate. resendRequest(true), as ErrorDialogHandler
 * sends for what 1 or 3, repeats the screen's request through its static retryRequest; false
 * leaves the screen unchanged.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

final class PasswordSecurityQuestionResendCallback implements LoginCallback
{
    /**
     * PasswordSecurityQuestionValidate对象
     */
    final PasswordSecurityQuestionValidate activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            Activity对象
     */
    PasswordSecurityQuestionResendCallback(PasswordSecurityQuestionValidate activity)
    {
        this.activity = activity;
    }

    @Override
    public final void resendRequest(boolean resendMyRequest)
    {
        if (resendMyRequest)
        {
            PasswordSecurityQuestionValidate.retryRequest(activity);
        }
    }

}
