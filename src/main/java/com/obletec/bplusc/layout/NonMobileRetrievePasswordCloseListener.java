package com.obletec.bplusc.layout;

import android.view.View;

import com.obletec.bplusc.login.LoginModel;

final class NonMobileRetrievePasswordCloseListener implements
        View.OnClickListener
{
    final NonMobileUserRetrievePassword activity;

    NonMobileRetrievePasswordCloseListener(NonMobileUserRetrievePassword activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0)
    {
        // Close restores the login credentials captured in onCreate, as the Back key does.
        LoginModel.getInstance().setCredentials(activity.encodedAccount, activity.password);
        activity.finish();
    }

}
