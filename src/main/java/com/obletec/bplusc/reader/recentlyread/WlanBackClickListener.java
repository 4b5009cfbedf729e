package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

/**
 * Title-bar back button of the password change screen: closes it.
 */
final class WlanBackClickListener implements View.OnClickListener
{
    final WlanModifyPassword activity;

    WlanBackClickListener(WlanModifyPassword activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
