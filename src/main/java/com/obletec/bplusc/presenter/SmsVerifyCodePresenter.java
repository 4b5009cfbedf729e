/*
 * Relays only the numeric result of "getSMSVerifyCode" to the handler, as arg1 of a what 33
 * message with no obj and no data.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class SmsVerifyCodePresenter extends AbsPresenter {

    public SmsVerifyCodePresenter(final Context context, final Handler handler) {
        super(context, handler);
    }

    @Override
    public final void onResult(final String resultCode, final Bundle resultBundle) {
        final Message msg = new Message();
        // A null or non-numeric code throws here, so no message reaches the handler.
        msg.arg1 = Integer.valueOf(resultCode);
        msg.what = 33;
        handler.sendMessage(msg);
    }

    @Override
    public final String getRequestName() {
        return "getSMSVerifyCode";
    }

}
