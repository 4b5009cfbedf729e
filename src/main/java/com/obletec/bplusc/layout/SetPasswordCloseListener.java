/*
 * Close button handler that finishes its SetPassword activity and changes no other state.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class SetPasswordCloseListener implements View.OnClickListener
{
    final SetPassword activity;

    SetPasswordCloseListener(SetPassword activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0)
    {
        activity.finish();
    }

}
