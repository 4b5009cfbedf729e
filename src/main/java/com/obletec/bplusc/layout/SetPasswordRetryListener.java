/*
 * Retry button handler that repeats the SetPassword request through the same static retryRequest
 * that the resend callback calls.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class SetPasswordRetryListener implements View.OnClickListener
{
    final SetPassword activity;

    SetPasswordRetryListener(SetPassword activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0)
    {
        SetPassword.retryRequest(activity);
    }

}
