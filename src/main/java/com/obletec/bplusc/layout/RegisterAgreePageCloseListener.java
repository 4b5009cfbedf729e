/*
 * Close button handler that finishes the RegisterAgreePage activity it was given, with no other
 * effect.
 */
package com.obletec.bplusc.layout;

import android.view.View;

final class RegisterAgreePageCloseListener implements View.OnClickListener
{
    final RegisterAgreePage activity;

    RegisterAgreePageCloseListener(RegisterAgreePage activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View arg0)
    {
        activity.finish();
    }

}
