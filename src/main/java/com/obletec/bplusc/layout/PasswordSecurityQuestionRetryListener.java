/*
 * Retry button handler for PasswordSecurityQuestionValidate. Each click runs the static
 * retryRequest, the same entry point that the resend callback uses.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class PasswordSecurityQuestionRetryListener implements View.OnClickListener
{
    final PasswordSecurityQuestionValidate activity;

    PasswordSecurityQuestionRetryListener(PasswordSecurityQuestionValidate activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0)
    {
        PasswordSecurityQuestionValidate.retryRequest(activity);
    }

}
