package com.obletec.bplusc.layout;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obletec.bplusc.httpservice.network.PhoneStateHelper;

/**
 * "Send SMS" on the mobile user's password page: opens the messaging app addressed to the mobile
 * operator's service number, which answers with the password.
 */
final class MobileRetrievePasswordSendListener implements View.OnClickListener
{
    final MobileUserRetrievePassword activity;

    MobileRetrievePasswordSendListener(MobileUserRetrievePassword activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + PhoneStateHelper.mobileSmsAddress)));
    }
}
