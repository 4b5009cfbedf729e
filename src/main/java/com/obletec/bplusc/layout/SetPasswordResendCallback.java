/*
 * LoginCallback for SetPassword. resendRequest(true), as ErrorDialogHandler sends for what 1 or 3,
 * repeats the screen's request through retryRequest; false is ignored.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

final class SetPasswordResendCallback implements LoginCallback
{
    /**
     * SetPassword对象
     */
    final SetPassword activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            Activity对象
     */
    SetPasswordResendCallback(SetPassword activity)
    {
        this.activity = activity;
    }

    @Override
    public final void resendRequest(boolean resendMyRequest)
    {
        if (resendMyRequest)
        {
            SetPassword.retryRequest(activity);
        }
    }

}
