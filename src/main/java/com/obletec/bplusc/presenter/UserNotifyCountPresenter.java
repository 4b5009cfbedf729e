/*
 * Sends the "getUserNotifyCount" reply to the handler with the parsed result code in arg1 and
 * loadCachedDocument() in obj.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public final class UserNotifyCountPresenter extends AbsPresenter {

    public UserNotifyCountPresenter(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    public final void onResult(final String resultCode, final Bundle resultBundle) {
        // what is never assigned, so it keeps the default 0 of a new Message; the handler must
        // expect this reply under what 0.
        final Message msg = new Message();
        msg.arg1 = Integer.valueOf(resultCode);
        msg.obj = loadCachedDocument();
        handler.sendMessage(msg);
    }

    @Override
    protected final String getRequestName() {
        return "getUserNotifyCount";
    }

}
