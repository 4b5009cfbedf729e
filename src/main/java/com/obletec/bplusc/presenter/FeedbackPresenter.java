/*
 * Reports the "feedback" outcome as a what 70 message carrying only the numeric result code in
 * arg1; nothing is loaded from the cache.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class FeedbackPresenter extends AbsPresenter {

    public FeedbackPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public final void onResult(final String resultCode, final Bundle resultBundle) {
        final Message msg = new Message();
        // parseInt throws on a null or non-numeric code, so the handler gets nothing then.
        int code = Integer.parseInt(resultCode);
        msg.arg1 = code;
        msg.what = 70;
        handler.sendMessage(msg);
    }

    @Override
    protected final String getRequestName() {
        return "feedback";
    }

}
