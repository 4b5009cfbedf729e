/*
 * Close button handler that finishes the PasswordSecurityQuestionValidate activity it holds;
 * nothing else is saved or reset.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class PasswordSecurityQuestionCloseListener implements View.OnClickListener
{
    final PasswordSecurityQuestionValidate activity;

    PasswordSecurityQuestionCloseListener(PasswordSecurityQuestionValidate activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0)
    {
        activity.finish();
    }

}
