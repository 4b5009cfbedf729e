/*
 * Click handler that closes the payment-binding activity it was built with by calling finish on
 * any click.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class BindPaymentFinishListener implements View.OnClickListener
{
    final BindPaymentNumber activity;

    BindPaymentFinishListener(BindPaymentNumber context)
    {
        this.activity = context;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
