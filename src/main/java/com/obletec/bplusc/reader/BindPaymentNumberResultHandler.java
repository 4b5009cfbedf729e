/*
 * Forwards a result message to a BindPaymentNumber. The message's arg1 becomes a string type and
 * its what becomes the status. msg.obj is not read.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class BindPaymentNumberResultHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        String type = String.valueOf(msg.arg1);

        // The value logged under the "status" label is arg1, which is the type string, not
        // msg.what.
        Logger.debug("BindPaymentNumber", "mHandleResultHandler status = " + type);

        int status = msg.what;

        bindActivity.handleResponse(type, status);
    }

    final BindPaymentNumber bindActivity;

    BindPaymentNumberResultHandler(BindPaymentNumber bindActivity) {
        this.bindActivity = bindActivity;
    }
}
