/*
 * Delivers the "getLink" reply to the handler as a what 28 message: arg1 holds the result code
 * parsed to an int and obj holds loadCachedDocument().
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class LinkPresenter extends AbsPresenter {

    public LinkPresenter(final Context context, final Handler handler) {
        super(context, handler);
    }

    @Override
    public final void onResult(final String resultCode, final Bundle resultBundle) {
        final Message msg = new Message();
        // parseInt fails on a null or non-numeric code, ending the call with no message.
        msg.arg1 = Integer.parseInt(resultCode);
        msg.obj = loadCachedDocument();
        msg.what = 28;
        handler.sendMessage(msg);

    }

    @Override
    protected final String getRequestName() {
        return "getLink";
    }

}
