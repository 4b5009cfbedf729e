/*
 * Retry button handler for NonMobileUserRetrievePassword. Each click calls the same static
 * retryRequest that the resend callback uses.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class NonMobileRetrievePasswordRetryListener implements View.OnClickListener
{
    final NonMobileUserRetrievePassword activity;

    NonMobileRetrievePasswordRetryListener(NonMobileUserRetrievePassword activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0)
    {
        NonMobileUserRetrievePassword.retryRequest(activity);
    }

}
