/*
 * Adapts the progress view's Cancelable callback so that cancelling forwards straight to the
 * payment-binding activity's onProgressCancel handler.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.view.Cancelable;

final class BindPaymentCancelListener implements Cancelable
{
    final BindPaymentNumber activity;

    BindPaymentCancelListener(BindPaymentNumber activity)
    {
        this.activity = activity;
    }

    @Override
    public final void cancel()
    {
        activity.onProgressCancel();
    }
}
