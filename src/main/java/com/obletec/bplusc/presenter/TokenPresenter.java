/*
 * Turns the "getToken" reply into a what 18 message for the handler, holding the numeric result
 * code and loadCachedDocument().
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class TokenPresenter extends AbsPresenter {

    public TokenPresenter(final Context context, final Handler handler) {
        super(context, handler);
    }

    @Override
    public final void onResult(final String resultCode, final Bundle resultBundle) {
        final Message msg = new Message();
        msg.what = 18;
        msg.arg1 = Integer.valueOf(resultCode);
        // The document is loaded whatever the code, so obj never depends on arg1.
        msg.obj = loadCachedDocument();
        handler.sendMessage(msg);
    }

    @Override
    protected final String getRequestName() {
        return "getToken";
    }

}
