package com.obletec.bplusc.layout;

import android.view.View;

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
        // Finishing the page is the only effect of close.
        activity.finish();
    }

}
