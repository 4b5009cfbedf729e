package com.obletec.bplusc.reader.recentlyread;

import android.view.View;

/**
 * Save button of the password change screen: checks the entries and sends the change.
 */
final class SaveClickListener implements View.OnClickListener
{
    final WlanModifyPassword activity;

    SaveClickListener(WlanModifyPassword activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        WlanModifyPassword.modifyPassword(activity);
    }
}
