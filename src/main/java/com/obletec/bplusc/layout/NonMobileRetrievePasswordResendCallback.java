/*
 * LoginCallback for the NonMobileUserRetrievePassword screen. resendRequest(true), as
 * ErrorDialogHandler sends for what 1 or 3, repeats the screen's request through its static
 * retryRequest; false does nothing.
 */
package com.obletec.bplusc.layout;

import com.obletec.bplusc.login.LoginCallback;

final class NonMobileRetrievePasswordResendCallback implements LoginCallback
{
    /**
     * NonMobileUserRetrievePassword对象
     */
    final NonMobileUserRetrievePassword activity;

    /**
     * 构造方法
     * 
     * @param activity
     *            Activity对象
     */
    NonMobileRetrievePasswordResendCallback(NonMobileUserRetrievePassword activity)
    {
        this.activity = activity;
    }

    @Override
    public final void resendRequest(boolean resendMyRequest)
    {
        if (resendMyRequest)
        {
            NonMobileUserRetrievePassword.retryRequest(activity);
        }
    }

}
