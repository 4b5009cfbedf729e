/*
 * Click handler that finishes the MobileUserRetrievePassword activity it was built with; it
 * changes nothing else.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class MobileRetrievePasswordCloseListener implements View.OnClickListener
{
    final MobileUserRetrievePassword activity;

    MobileRetrievePasswordCloseListener(MobileUserRetrievePassword activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0)
    {
        activity.finish();
    }

}
