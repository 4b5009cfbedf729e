/*
 * Click handler on the MobileUserRetrievePassword screen that opens NonMobileUserRetrievePassword.
 * It is started from that activity, so no new-task flag is set, and the current screen stays open.
 */
package com.obletec.bplusc.layout;

import android.content.Intent;
import android.view.View;

final class MobileRetrievePasswordNextListener implements View.OnClickListener
{
    final MobileUserRetrievePassword activity;

    MobileRetrievePasswordNextListener(MobileUserRetrievePassword activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0)
    {
        // This page is not finished.
        Intent intent = new Intent(activity, NonMobileUserRetrievePassword.class);
        activity.startActivity(intent);
    }

}
