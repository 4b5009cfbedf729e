/*
 * Login callback that repeats a payment-binding request once login completes, choosing the request
 * name from the integer type given at construction.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class BindPaymentResendListener implements LoginCallback
{
    private final int requestType;
    final BindPaymentNumber activity;

    BindPaymentResendListener(BindPaymentNumber activity, int requestType)
    {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public final void resendRequest(boolean success)
    {
        // Type 33 repeats the SMS code request and 34 the bind request; any other type sends
        // nothing, whatever the success flag says.
        if (this.requestType == 33)
        {
            activity.sendRequest("getSMSVerifyCode");
        }
        else if (this.requestType == 34)
        {
            activity.sendRequest("bindPayMsisdn");
        }
    }
}
