/*
 * Reports the "authenticate4" reply as a what 16 handler message with the parsed result code in
 * arg1.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class Authenticate4Presenter extends AbsPresenter {

    public Authenticate4Presenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public final void onResult(final String resultCode, final Bundle resultBundle) {
        final Message msg = new Message();
        msg.what = 16;
        msg.arg1 = Integer.valueOf(resultCode);
        // obj carries the getCachePath() string itself; nothing is read from that path here.
        msg.obj = getCachePath();
        handler.sendMessage(msg);

    }

    @Override
    protected final String getRequestName() {
        return "authenticate4";
    }

}
